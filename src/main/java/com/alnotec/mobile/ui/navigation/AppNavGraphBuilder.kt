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
import com.alnotec.mobile.domain.repository.AuthRepository

import kotlinx.coroutines.CoroutineScope

// ═══════════════════════════════════════════════════════════════════════════════
// ГРАФ НАВИГАЦИИ
// ═══════════════════════════════════════════════════════════════════════════════
class AppNavGraphBuilder(
    private val scope: CoroutineScope,
    private val authRepository: AuthRepository,
    private val navController: NavHostController,
    private val loginState: MutableState<*>,
    private val onPromoClick: () -> Unit,
    private val onPlatformClick: () -> Unit,
    private val onSelect: (Any?) -> Unit,
    private val onAction: (Any?, Any?) -> Unit,
    private val onSettingsClick: () -> Unit,
    private val onExit: () -> Unit,
    private val isLoggedIn: State<Boolean?>,
    private val promoState: State<*>,
    private val platformState: State<*>,
    private val filterState: MutableState<*>,
    private val scrollProgress: MutableFloatState,
    private val selectedTab: MutableIntState,
    private val pageIndex: MutableIntState,
    private val searchQuery: MutableState<String>,
    private val dialogState: MutableState<*>,
    private val sheetState: MutableState<*>,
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
        ) { LoginDestination(loginState, navController, authRepository, scope) }

        builder.composable(route = "register") { RegisterDestination(navController) }

        builder.composable(
            route = "menu",
            enterTransition = { fadeIn() },
            exitTransition = { fadeOut() }
        ) {
            // All arguments are positional and several share types (MutableState<*>,
            // MutableIntState), so they must follow MenuDestination's parameter order. A swap of
            // two same-typed arguments still compiles.
            MenuDestination(navController, onPromoClick, onPlatformClick, onSelect, onAction, onSettingsClick, onExit, isLoggedIn, promoState, platformState, filterState, scrollProgress, selectedTab, pageIndex, searchQuery, dialogState, sheetState)
        }

        builder.composable(route = "peldelix") { PeldelixDestination(navController, promoState, isLoggedIn) }
        builder.composable(route = "prom") { PromDestination(navController, promoState, isLoggedIn) }
        builder.composable(route = "neplat") { NeplatDestination(navController, promoState) }
        builder.composable(route = "dashboard") { DashboardDestination(navController, promoState) }
        // Only svod receives the coroutine scope and pokazDao.
        builder.composable(route = "svod") { SvodDestination(navController, scope, pokazDao, promoState) }
        builder.composable(route = "settings") { SettingsDestination(navController) }
        builder.composable(route = "accounts") { AccountsDestination(navController) }
        builder.composable(route = "about") { AboutDestination(navController) }
        builder.composable(route = "voice_words") { VoiceWordsDestination(navController) }
        builder.composable(route = "journal") { JournalDestination(navController) }
        builder.composable(route = "logs") { LogsDestination(navController) }
        builder.composable(route = "backup") { BackupDestination(navController) }
        builder.composable(route = "messaging") { MessagingDestination(navController) }
        builder.composable(route = "add_contact") { AddContactDestination(navController, isLoggedIn) }
        builder.composable(route = "filter") { FilterDestination(navController, promoState) }
        builder.composable(route = "prom_filter") { PromFilterDestination(navController) }

        // The {wcode} placeholder must equal the navArgument name. The value is a string path
        // segment, so callers navigate to "photo/" followed by the code. The destination gets only
        // navController, so it must read the argument itself.
        builder.composable(
            route = "photo/{wcode}",
            arguments = listOf(navArgument("wcode") { type = NavType.StringType })
        ) { PhotoDestination(navController) }

        builder.composable(
            route = "card_abon/{conscode}",
            arguments = listOf(navArgument("conscode") { type = NavType.StringType })
        ) { CardAbonDestination(navController) }

        builder.composable(
            route = "card_wcount/{wcode}",
            arguments = listOf(navArgument("wcode") { type = NavType.StringType })
        ) { CardWcountDestination(navController) }

        builder.composable(
            route = "card_prom_wcount/{wcode}",
            arguments = listOf(navArgument("wcode") { type = NavType.StringType })
        ) { CardPromWcountDestination(navController) }

        // This route's argument is named aboncode, not conscode as in card_abon.
        builder.composable(
            route = "card_prom_abon/{aboncode}",
            arguments = listOf(navArgument("aboncode") { type = NavType.StringType })
        ) { CardPromAbonDestination(navController) }

        // ─── Помощь ────────────────────────────────────────────────────────
        builder.composable(route = "help") { HelpDestination(navController) }

        // "help" with no further segment matches the route above; any "help/<slug>" path lands
        // here.
        builder.composable(
            route = "help/{slug}",
            arguments = listOf(navArgument("slug") { type = NavType.StringType })
        ) { HelpTopicDestination(navController) }

        // ─── Онбординг ─────────────────────────────────────────────────────
        builder.composable(route = "onboarding") {
            OnboardingDestination(navController)
        }
    }
}
