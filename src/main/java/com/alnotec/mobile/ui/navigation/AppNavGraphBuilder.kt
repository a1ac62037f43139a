/*
 * Registers every screen route of the app on a NavGraphBuilder. The class implements
 * (NavGraphBuilder) -> Unit, so an instance can be passed wherever a graph-building lambda is
 * expected, and invoke adds the destinations one after another. The constructor gathers the shared
 * objects (coroutine scope, auth repository, controller, callbacks and Compose state holders) and
 * hands each destination only the ones it uses. For example, the download state reaches only the
 * menu route, and pokazDao only the svod route. Routes with a {name} segment declare a typed
 * argument of the same name.
 */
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
    private val userInfo: MutableState<UserInfo?>,
    private val onLogout: () -> Unit,
    private val onClearData: () -> Unit,
    private val onRepair: ((String) -> Unit) -> Unit,
    private val onDownloadPhotos: ((Any?, Any?) -> Unit, (Int, Int, Int) -> Unit) -> Unit,
    private val onCancelDownloadPhotos: () -> Unit,
    private val onRepairReadings: () -> Unit,
    private val userName: State<String>,
    private val userCode: State<String>,
    private val period: State<Date?>,
    private val isDownloading: MutableState<Boolean>,
    private val downloadProgress: MutableFloatState,
    private val downloadedCount: MutableIntState,
    private val downloadTotal: MutableIntState,
    private val downloadMessage: MutableState<String>,
    private val downloadResult: MutableState<String?>,
    private val downloadResultIsError: MutableState<Boolean>,
    private val pokazDao: PokazDao
) : (NavGraphBuilder) -> Unit {
    /**
     * The route strings registered here are the names that every navigate call has to use. A
     * string that is not listed here matches no destination.
     */
    override fun invoke(builder: NavGraphBuilder) {
        // Only login and menu set fade enter and exit transitions, and all other routes keep the
        // host's defaults. LoginRoute gets userInfo as a MutableState, so it can set the user
        // value that this builder shares with the rest of the app.
        builder.composable(
            route = "login",
            enterTransition = { fadeIn() },
            exitTransition = { fadeOut() }
        ) { LoginRoute(userInfo, navController, authRepository, scope)(this, it) }

        // Wrapper objects are built first and then called with the AnimatedContentScope receiver
        // and the NavBackStackEntry that composable passes to its content lambda.
        builder.composable(route = "register") { AppNavigationCreateAccount(navController)(this, it) }

        // The download holders are passed as state objects, not values. A write to any of them
        // while the menu is shown recomposes the parts of the menu that read it.
        builder.composable(
            route = "menu",
            enterTransition = { fadeIn() },
            exitTransition = { fadeOut() }
        ) {
            // All arguments are positional and several share types (MutableState<*>,
            // MutableIntState), so they must follow AppNavigationMainMenu's parameter order. A swap of
            // two same-typed arguments still compiles.
            AppNavigationMainMenu(navController, onLogout, onClearData, onRepair, onDownloadPhotos, onCancelDownloadPhotos, onRepairReadings, userName, userCode, period, isDownloading, downloadProgress, downloadedCount, downloadTotal, downloadMessage, downloadResult, downloadResultIsError)(this, it)
        }

        builder.composable(route = "peldelix") { AppNavigationPeldelix(navController, userCode, userName)(this, it) }
        // Unlike the wrapper routes, these destinations are called directly as composables. They
        // receive no back stack entry, only the controller and the state they need.
        builder.composable(route = "prom") { PromDestination(navController, userCode, userName) }
        builder.composable(route = "neplat") { NePlatDestination(navController, userCode) }
        builder.composable(route = "dashboard") { DashboardDestination(navController, userCode) }
        // svod is the only route that is given the coroutine scope and pokazDao.
        builder.composable(route = "svod") { SvodDestination(navController, scope, pokazDao, userCode) }
        builder.composable(route = "settings") { SettingsDestination(navController) }
        builder.composable(route = "accounts") { AccountsComposable(navController)(this, it) }
        builder.composable(route = "about") { AboutDestination(navController) }
        builder.composable(route = "voice_words") { VoiceWordsDestination(navController) }
        builder.composable(route = "journal") { JournalComposable(navController)(this, it) }
        builder.composable(route = "logs") { ViewLogsComposable(navController)(this, it) }
        builder.composable(route = "backup") { BackupComposable(navController)(this, it) }
        builder.composable(route = "messaging") { MessagingComposable(navController)(this, it) }
        builder.composable(route = "add_contact") { AddContactComposable(navController, userName)(this, it) }
        // filter and prom_filter are separate routes with different destinations, although both
        // receive the controller.
        builder.composable(route = "filter") { VedFilterRoute(navController, userCode)(this, it) }
        builder.composable(route = "prom_filter") { PromFilterDestination(navController) }

        // The {wcode} placeholder must equal the navArgument name. The argument is an Int, as the
        // route wrappers read it with getInt, so callers navigate to "photo/" followed by the code.
        builder.composable(
            route = "photo/{wcode}",
            arguments = listOf(navArgument("wcode") { type = NavType.IntType })
        ) { PhotoDestination(navController) }

        // The segment after card_abon/ must parse as an Int for this route to match. For example,
        // card_abon/42 yields a conscode of 42.
        builder.composable(
            route = "card_abon/{conscode}",
            arguments = listOf(navArgument("conscode") { type = NavType.IntType })
        ) { CardAbonRoute(navController)(this, it) }

        builder.composable(
            route = "card_wcount/{wcode}",
            arguments = listOf(navArgument("wcode") { type = NavType.IntType })
        ) { CardWcountRoute(navController)(this, it) }

        // card_prom_wcount uses the same wcode argument name as photo and card_wcount. Each route
        // keeps its own argument list, so the names do not clash.
        builder.composable(
            route = "card_prom_wcount/{wcode}",
            arguments = listOf(navArgument("wcode") { type = NavType.IntType })
        ) { CardPromWcountDestination(navController) }

        builder.composable(
            route = "card_prom_abon/{aboncode}",
            arguments = listOf(navArgument("aboncode") { type = NavType.IntType })
        ) { CardPromAbonDestination(navController) }

        // ─── Помощь ────────────────────────────────────────────────────────
        builder.composable(route = "help") { HelpDestination(navController) }

        // help and help/{slug} are distinct routes. A plain help opens the index, while help/
        // followed by any text opens a topic, and slug is kept as a string with no conversion.
        builder.composable(
            route = "help/{slug}",
            arguments = listOf(navArgument("slug") { type = NavType.StringType })
        ) { HelpTopicDestination(navController) }

        // ─── Онбординг ─────────────────────────────────────────────────────
        builder.composable(route = "onboarding") {
            // onboarding has no arguments and no transitions, so it opens only by navigating to
            // this exact route.
            OnboardingDestination(navController)
        }
    }
}
