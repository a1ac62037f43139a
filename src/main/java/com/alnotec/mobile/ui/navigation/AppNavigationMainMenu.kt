package com.alnotec.mobile.ui.navigation

import app.navigation.FilterActionHandler
import app.navigation.LoginOrPeriodFunction
import app.navigation.NavCallbackWithArg
import app.navigation.TabSelectHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alnotec.mobile.ui.screens.menu.MainMenuScreen
import java.util.Date

/**
 * Navigation wiring for [MainMenuScreen].
 */
internal class AppNavigationMainMenu(
    val navController: NavHostController,
    val onMenuAction: () -> Unit,
    val onSecondaryAction: () -> Unit,
    val onItemSelected: (Any?) -> Unit,
    val onFilterApply: (Int, String) -> Unit,
    val onRefresh: () -> Unit,
    val onDismiss: () -> Unit,
    val title: State<String>,
    val subtitle: State<String>,
    val lastUpdated: State<Date>,
    val isLoading: MutableState<Boolean>,
    val scrollFraction: MutableFloatState,
    val pageIndex: MutableIntState,
    val tabIndex: MutableIntState,
    val searchQuery: MutableState<String>,
    val selectedId: MutableState<String>,
    val isEnabled: MutableState<Boolean>,
) : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {

    /**
     * Composes the main menu from the class's state holders and callbacks. Every action built here
     * is remembered, so MainMenuScreen gets the same instances until their keys change.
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
                1985300212, changed, -1,
                "com.alnotec.mobile.ui.navigation.AppNavigation.<anonymous>.<anonymous>.<anonymous> (AppNavigation.kt:132)",
            )
        }
        // Reading each value here subscribes this destination to all ten states. A change in any
        // one of them recomposes the whole call, not only the part that uses it.
        val titleText = title.value
        val subtitleText = subtitle.value
        val lastUpdatedDate = lastUpdated.value
        val loading = isLoading.value
        val scrollProgress = scrollFraction.floatValue
        val selectedPageIndex = pageIndex.intValue
        val selectedTabIndex = tabIndex.intValue
        val searchFilter = searchQuery.value
        val selectedPeriod = selectedId.value
        val isLoggedIn = isEnabled.value

        composer.startReplaceableGroup(-236202504)
        val navChanged = composer.changedInstance(navController)
        var onNavigateToChart = composer.rememberedValue()
        if (navChanged || onNavigateToChart === Composer.Empty) {
            onNavigateToChart = NavCallbackWithArg(navController, 5)
            composer.updateRememberedValue(onNavigateToChart)
        }
        composer.endReplaceableGroup()

        composer.startReplaceableGroup(-236200698)
        // `or` does not short-circuit, so both checks always run and both keys are recorded. The
        // action is rebuilt when onMenuAction is no longer equal to the last one, or when
        // navController is a different object.
        val menuActionChanged = composer.changed(onMenuAction) or composer.changedInstance(navController)
        var menuAction = composer.rememberedValue()
        if (menuActionChanged || menuAction === Composer.Empty) {
            menuAction = LoginOrPeriodFunction(0, onMenuAction, navController)
            composer.updateRememberedValue(menuAction)
        }
        composer.endReplaceableGroup()

        composer.startReplaceableGroup(-236195358)
        // Only onFilterApply is a key. The state holders handed to the handler are not keys, so
        // new holders arriving with an equal onFilterApply keep the old handler.
        val filterApplyChanged = composer.changed(onFilterApply)
        var onPeriodToggled = composer.rememberedValue()
        if (filterApplyChanged || onPeriodToggled === Composer.Empty) {
            onPeriodToggled = FilterActionHandler(
                onFilterApply, isLoading, scrollFraction, pageIndex, tabIndex, searchQuery, selectedId, isEnabled,
            )
            composer.updateRememberedValue(onPeriodToggled)
        }
        composer.endReplaceableGroup()

        // Remembered once, without keys.
        composer.startReplaceableGroup(-236170972)
        var onFilterSelected = composer.rememberedValue()
        // With no keys, this handler keeps its first selectedId holder for as long as the group
        // stays in composition.
        if (onFilterSelected === Composer.Empty) {
            onFilterSelected = TabSelectHandler(selectedId, 0)
            composer.updateRememberedValue(onFilterSelected)
        }
        composer.endReplaceableGroup()

        MainMenuScreen(
            titleText,
            subtitleText,
            lastUpdatedDate,
            onNavigateToChart as (Any?) -> Unit,
            menuAction as () -> Unit,
            onSecondaryAction,
            onItemSelected,
            onPeriodToggled as () -> Unit,
            onRefresh,
            onDismiss,
            scrollProgress,
            selectedPageIndex,
            selectedTabIndex,
            searchFilter,
            loading,
            selectedPeriod,
            isLoggedIn,
            onFilterSelected as () -> Unit,
            composer,
            0,
            12582912,
            0,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
