package com.alnotec.mobile.ui.navigation

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.domain.model.UserInfo
import com.alnotec.mobile.domain.repository.AuthRepository
import java.util.Date

import kotlinx.coroutines.CoroutineScope

// ═══════════════════════════════════════════════════════════════════════════════
// ГРАФ НАВИГАЦИИ
// ═══════════════════════════════════════════════════════════════════════════════
class AppNavGraphBuilder(
    private val scope: CoroutineScope,
    private val authRepository: AuthRepository,
    private val navController: NavHostController,
    private val loginState: MutableState<UserInfo?>,
    private val onPromoClick: () -> Unit,
    private val onPlatformClick: () -> Unit,
    private val onSelect: ((String) -> Unit) -> Unit,
    private val onAction: ((Any?, Any?) -> Unit, (Int, Int, Int) -> Unit) -> Unit,
    private val onSettingsClick: () -> Unit,
    private val onExit: () -> Unit,
    private val isLoggedIn: State<String>,
    private val promoState: State<String>,
    private val platformState: State<Date?>,
    private val filterState: MutableState<Boolean>,
    private val scrollProgress: MutableFloatState,
    private val selectedTab: MutableIntState,
    private val pageIndex: MutableIntState,
    private val searchQuery: MutableState<String>,
    private val dialogState: MutableState<String?>,
    private val sheetState: MutableState<Boolean>,
    private val pokazDao: PokazDao
) : (NavGraphBuilder) -> Unit {
    /**
     * Implementing the function type lets an instance be passed wherever a (NavGraphBuilder) ->
     * Unit builder is expected. Each call registers every route below on the given builder.
     */
    override fun invoke(builder: NavGraphBuilder) {
        // Route strings must match the strings used with navController.navigate elsewhere. Only
        // login and menu set their own fade transitions; the other routes take the host's
        // defaults.
        builder.composable(
            route = "login",
            enterTransition = { fadeIn() },
            exitTransition = { fadeOut() }
        ) { LoginRoute(loginState, navController, authRepository, scope)(this, it) }

        builder.composable(route = "register") { AppNavigationCreateAccount(navController)(this, it) }

        builder.composable(
            route = "menu",
            enterTransition = { fadeIn() },
            exitTransition = { fadeOut() }
        ) {
            // All arguments are positional and several share types (MutableState<*>,
            // MutableIntState), so they must follow AppNavigationMainMenu's parameter order. A swap of
            // two same-typed arguments still compiles.
            AppNavigationMainMenu(navController, onPromoClick, onPlatformClick, onSelect, onAction, onSettingsClick, onExit, isLoggedIn, promoState, platformState, filterState, scrollProgress, selectedTab, pageIndex, searchQuery, dialogState, sheetState)(this, it)
        }

        builder.composable(route = "peldelix") { AppNavigationPeldelix(navController, promoState, isLoggedIn)(this, it) }
//[kept out]         builder.composable(route = "prom") { PromDestination(navController, promoState, isLoggedIn) }
//[kept out]         builder.composable(route = "neplat") { NeplatDestination(navController, promoState) }
//[kept out]         builder.composable(route = "dashboard") { DashboardDestination(navController, promoState) }
        // Only svod receives the coroutine scope and pokazDao.
//[kept out]         builder.composable(route = "svod") { SvodDestination(navController, scope, pokazDao, promoState) }
        builder.composable(route = "settings") { SettingsDestination(navController) }
        builder.composable(route = "accounts") { AccountsComposable(navController)(this, it) }
//[kept out]         builder.composable(route = "about") { AboutDestination(navController) }
//[kept out]         builder.composable(route = "voice_words") { VoiceWordsDestination(navController) }
        builder.composable(route = "journal") { JournalComposable(navController)(this, it) }
        builder.composable(route = "logs") { ViewLogsComposable(navController)(this, it) }
//[kept out]         builder.composable(route = "backup") { BackupDestination(navController) }
//[kept out]         builder.composable(route = "messaging") { MessagingDestination(navController) }
//[kept out]         builder.composable(route = "add_contact") { AddContactDestination(navController, isLoggedIn) }
//[kept out]         builder.composable(route = "filter") { FilterDestination(navController, promoState) }
//[kept out]         builder.composable(route = "prom_filter") { PromFilterDestination(navController) }

        // The {wcode} placeholder must equal the navArgument name. The argument is an Int, as the
        // route wrappers read it with getInt, so callers navigate to "photo/" followed by the code.
        builder.composable(
            route = "photo/{wcode}",
            arguments = listOf(navArgument("wcode") { type = NavType.IntType })
        ) { PhotoDestination(navController) }

//[kept out]         builder.composable(
//[kept out]             route = "card_abon/{conscode}",
//[kept out]             arguments = listOf(navArgument("conscode") { type = NavType.IntType })
//[kept out]         ) { CardAbonDestination(navController) }

//[kept out]         builder.composable(
//[kept out]             route = "card_wcount/{wcode}",
//[kept out]             arguments = listOf(navArgument("wcode") { type = NavType.IntType })
//[kept out]         ) { CardWcountDestination(navController) }

//[kept out]         builder.composable(
//[kept out]             route = "card_prom_wcount/{wcode}",
//[kept out]             arguments = listOf(navArgument("wcode") { type = NavType.IntType })
//[kept out]         ) { CardPromWcountDestination(navController) }

        // This route's argument is named aboncode, not conscode as in card_abon.
//[kept out]         builder.composable(
//[kept out]             route = "card_prom_abon/{aboncode}",
//[kept out]             arguments = listOf(navArgument("aboncode") { type = NavType.IntType })
//[kept out]         ) { CardPromAbonDestination(navController) }

        // ─── Помощь ────────────────────────────────────────────────────────
//[kept out]         builder.composable(route = "help") { HelpDestination(navController) }

        // "help" with no further segment matches the route above; any "help/<slug>" path lands
        // here.
//[kept out]         builder.composable(
//[kept out]             route = "help/{slug}",
//[kept out]             arguments = listOf(navArgument("slug") { type = NavType.StringType })
//[kept out]         ) { HelpTopicDestination(navController) }

        // ─── Онбординг ─────────────────────────────────────────────────────
//[kept out]         builder.composable(route = "onboarding") {
//[kept out]             OnboardingDestination(navController)
//[kept out]         }
    }
}
