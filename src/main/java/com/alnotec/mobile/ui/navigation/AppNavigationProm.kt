package com.alnotec.mobile.ui.navigation

import app.navigation.BackStackEntryHandler
import app.navigation.NavCallbackWithArg
import app.navigation.SecondaryNavigationAction
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alnotec.mobile.ui.screens.prom.PromScreen

/**
 * Navigation wiring for [PromScreen].
 */
internal class AppNavigationProm(
    val navController: NavHostController,
    val title: State<String>,
    val subtitle: State<String>,
) : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {

    /**
     * Composes the Prom destination. It reads a nullable filter from the entry, then remembers six
     * navController actions and one handler bound to the entry.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        if (isTraceInProgress()) {
            traceEventStart(
                1983465846, changed, -1,
                "com.alnotec.mobile.ui.navigation.AppNavigation.<anonymous>.<anonymous>.<anonymous> (AppNavigation.kt:158)",
            )
        }
        val stateHandle = entry.b()
        val filterFlow: kotlinx.coroutines.flow.StateFlow<String?> = stateHandle.b("promFilterSql")

        // The null initial value means the first frame always shows no filter, even when the flow
        // already holds one. The collected value replaces it on a later recomposition.
        val filterState = filterFlow.collectAsState(null, composer, 0, 1)
        val titleText = title.value
        val subtitleText = subtitle.value

        // Each navigation action is remembered per navController in its own group.
        composer.startReplaceableGroup(-236117138)
        // Identity comparison means an equal but different controller object still rebuilds every
        // action in the groups below.
        val navChanged = composer.changedInstance(navController)
        var onNavigateToProfile = composer.rememberedValue()
        if (navChanged || onNavigateToProfile === Composer.Empty) {
            // Each action sits in its own group with a distinct key, so changing one key drops
            // only that stored action and rebuilds it.
            onNavigateToProfile = SecondaryNavigationAction(navController, 11)
            composer.updateRememberedValue(onNavigateToProfile)
        }
        composer.endReplaceableGroup()
        composer.startReplaceableGroup(-236115172)
        val navChangedForMenu = composer.changedInstance(navController)
        var onMenuAction = composer.rememberedValue()
        if (navChangedForMenu || onMenuAction === Composer.Empty) {
            onMenuAction = SecondaryNavigationAction(navController, 12)
            composer.updateRememberedValue(onMenuAction)
        }
        composer.endReplaceableGroup()
        composer.startReplaceableGroup(-236112799)
        val navChangedForWebsite = composer.changedInstance(navController)
        var onNavigateToWebsite = composer.rememberedValue()
        if (navChangedForWebsite || onNavigateToWebsite === Composer.Empty) {
            onNavigateToWebsite = NavCallbackWithArg(navController, 9)
            composer.updateRememberedValue(onNavigateToWebsite)
        }
        composer.endReplaceableGroup()
        composer.startReplaceableGroup(-236110164)
        val navChangedForLogin = composer.changedInstance(navController)
        var onLoginRequested = composer.rememberedValue()
        if (navChangedForLogin || onLoginRequested === Composer.Empty) {
            onLoginRequested = NavCallbackWithArg(navController, 10)
            composer.updateRememberedValue(onLoginRequested)
        }
        composer.endReplaceableGroup()
        composer.startReplaceableGroup(-236107056)
        val navChangedForChart = composer.changedInstance(navController)
        var onNavigateToChart = composer.rememberedValue()
        if (navChangedForChart || onNavigateToChart === Composer.Empty) {
            onNavigateToChart = NavCallbackWithArg(navController, 11)
            composer.updateRememberedValue(onNavigateToChart)
        }
        composer.endReplaceableGroup()
        composer.startReplaceableGroup(-236104089)
        val navChangedForFilter = composer.changedInstance(navController)
        var onFilterSelected = composer.rememberedValue()
        if (navChangedForFilter || onFilterSelected === Composer.Empty) {
            onFilterSelected = SecondaryNavigationAction(navController, 13)
            composer.updateRememberedValue(onFilterSelected)
        }
        composer.endReplaceableGroup()

        // Reading the collected state here ties recomposition to filter emissions. A null filter
        // goes to PromScreen as is.
        val filterSql = filterState.value
        composer.startReplaceableGroup(-236099543)
        // Keyed on the entry, not navController, so a new entry for this destination gets a fresh
        // handler.
        val entryChanged = composer.changedInstance(entry)
        var onPromItemClick = composer.rememberedValue()
        if (entryChanged || onPromItemClick === Composer.Empty) {
            onPromItemClick = BackStackEntryHandler(entry, 1)
            composer.updateRememberedValue(onPromItemClick)
        }
        composer.endReplaceableGroup()

        // All remembered actions are stored as Any? and cast to function types here. A stored
        // value of another type fails at this cast.
        PromScreen(
            titleText,
            subtitleText,
            onNavigateToProfile as () -> Unit,
            onMenuAction as () -> Unit,
            onNavigateToWebsite as (Any?) -> Unit,
            onLoginRequested as (Any?) -> Unit,
            onNavigateToChart as (Any?) -> Unit,
            onFilterSelected as () -> Unit,
            filterSql,
            onPromItemClick as () -> Unit,
            null,
            composer,
            0,
            0,
            1024,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
