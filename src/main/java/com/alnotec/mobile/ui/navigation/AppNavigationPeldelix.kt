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
import com.alnotec.mobile.ui.screens.peldelix.PeldelixScreen

/**
 * Navigation wiring for [PeldelixScreen].
 */
internal class AppNavigationPeldelix(
    val navController: NavHostController,
    val title: State<String>,
    val subtitle: State<String>,
) : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {

    /**
     * Composes the Peldelix destination. It reads a nullable filter from the entry, then remembers
     * six navController actions and one entry-bound item handler.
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
                -163100619, changed, -1,
                "com.alnotec.mobile.ui.navigation.AppNavigation.<anonymous>.<anonymous>.<anonymous> (AppNavigation.kt:137)",
            )
        }
        val stateHandle = entry.b()
        val filterFlow: kotlinx.coroutines.flow.StateFlow<String?> = stateHandle.b("filterSql")

        // With null as the initial value, the first composition sees null even if the flow already
        // holds a filter. The real value arrives on a later recomposition.
        val filterState = filterFlow.collectAsState(null, composer, 0, 1)
        val titleText = title.value
        val subtitleText = subtitle.value

        // Each navigation action is remembered per navController in its own group.
        composer.startReplaceableGroup(-236157362)
        // changedInstance compares by identity, so each action below is rebuilt only for a
        // different controller object, not for an equal one.
        val navChanged = composer.changedInstance(navController)
        var onNavigateToProfile = composer.rememberedValue()
        if (navChanged || onNavigateToProfile === Composer.Empty) {
            onNavigateToProfile = SecondaryNavigationAction(navController, 8)
            composer.updateRememberedValue(onNavigateToProfile)
        }
        composer.endReplaceableGroup()
        composer.startReplaceableGroup(-236155401)
        val navChangedForMenu = composer.changedInstance(navController)
        var onMenuAction = composer.rememberedValue()
        if (navChangedForMenu || onMenuAction === Composer.Empty) {
            onMenuAction = SecondaryNavigationAction(navController, 9)
            composer.updateRememberedValue(onMenuAction)
        }
        composer.endReplaceableGroup()
        composer.startReplaceableGroup(-236153183)
        val navChangedForWebsite = composer.changedInstance(navController)
        var onNavigateToWebsite = composer.rememberedValue()
        if (navChangedForWebsite || onNavigateToWebsite === Composer.Empty) {
            onNavigateToWebsite = NavCallbackWithArg(navController, 6)
            composer.updateRememberedValue(onNavigateToWebsite)
        }
        composer.endReplaceableGroup()
        composer.startReplaceableGroup(-236150549)
        val navChangedForLogin = composer.changedInstance(navController)
        var onLoginRequested = composer.rememberedValue()
        if (navChangedForLogin || onLoginRequested === Composer.Empty) {
            onLoginRequested = NavCallbackWithArg(navController, 7)
            composer.updateRememberedValue(onLoginRequested)
        }
        composer.endReplaceableGroup()
        composer.startReplaceableGroup(-236147545)
        val navChangedForChart = composer.changedInstance(navController)
        var onNavigateToChart = composer.rememberedValue()
        if (navChangedForChart || onNavigateToChart === Composer.Empty) {
            onNavigateToChart = NavCallbackWithArg(navController, 8)
            composer.updateRememberedValue(onNavigateToChart)
        }
        composer.endReplaceableGroup()
        composer.startReplaceableGroup(-236144848)
        val navChangedForFilter = composer.changedInstance(navController)
        var onFilterSelected = composer.rememberedValue()
        if (navChangedForFilter || onFilterSelected === Composer.Empty) {
            onFilterSelected = SecondaryNavigationAction(navController, 10)
            composer.updateRememberedValue(onFilterSelected)
        }
        composer.endReplaceableGroup()

        // Reading the state here makes each new filter emission recompose this destination. Null
        // is passed to PeldelixScreen unchanged.
        val filterSql = filterState.value
        composer.startReplaceableGroup(-236132187)
        // This is keyed on the back stack entry rather than navController, so the handler is
        // rebuilt whenever a different entry hosts this destination.
        val entryChanged = composer.changedInstance(entry)
        var onPeldelixItemClick = composer.rememberedValue()
        if (entryChanged || onPeldelixItemClick === Composer.Empty) {
            onPeldelixItemClick = BackStackEntryHandler(entry, 0)
            composer.updateRememberedValue(onPeldelixItemClick)
        }
        composer.endReplaceableGroup()

        // rememberedValue returns Any?, so each action is cast back to its function type. A stored
        // value of another type throws at this call.
        PeldelixScreen(
            titleText,
            subtitleText,
            onNavigateToProfile as () -> Unit,
            onMenuAction as () -> Unit,
            onNavigateToWebsite as (Any?) -> Unit,
            onLoginRequested as (Any?) -> Unit,
            onNavigateToChart as (Any?) -> Unit,
            onFilterSelected as () -> Unit,
            filterSql,
            onPeldelixItemClick as () -> Unit,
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
