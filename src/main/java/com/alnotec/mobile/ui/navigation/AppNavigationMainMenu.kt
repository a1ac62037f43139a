package com.alnotec.mobile.ui.navigation

import app.navigation.FilterActionHandler
import app.navigation.LoginOrPeriodFunction
import app.navigation.NavCallbackWithArg
import app.navigation.TabSelectHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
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
    val onItemSelected: ((String) -> Unit) -> Unit,
    val onFilterApply: ((Any?, Any?) -> Unit, (Int, Int, Int) -> Unit) -> Unit,
    val onRefresh: () -> Unit,
    val onDismiss: () -> Unit,
    val title: State<String>,
    val subtitle: State<String>,
    val lastUpdated: State<Date?>,
    val isLoading: MutableState<Boolean>,
    val scrollFraction: MutableFloatState,
    val pageIndex: MutableIntState,
    val tabIndex: MutableIntState,
    val searchQuery: MutableState<String>,
    val selectedId: MutableState<String?>,
    val isEnabled: MutableState<Boolean>,
) {

    /**
     * Composes the main menu from the class's state holders and callbacks. Every action built here
     * is remembered, so MainMenuScreen gets the same instances until their keys change.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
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

        val onNavigateToChart = remember(navController) { NavCallbackWithArg(navController, 5) }
        // The action is rebuilt when onMenuAction is no longer equal to the last one, or when
        // navController is a different object.
        val menuAction = remember(onMenuAction, navController) { LoginOrPeriodFunction(0, onMenuAction, navController) }
        // Only onFilterApply is a key. The state holders handed to the handler are not keys, so
        // new holders arriving with an equal onFilterApply keep the old handler.
        val onPeriodToggled = remember(onFilterApply) {
            FilterActionHandler(
                onFilterApply, isLoading, scrollFraction, pageIndex, tabIndex, searchQuery, selectedId, isEnabled,
            )
        }
        // Remembered once, without keys: this handler keeps its first selectedId holder for as
        // long as it stays in composition.
        val onFilterSelected = remember { TabSelectHandler(selectedId, 0) }

        @Suppress("UNCHECKED_CAST")
        MainMenuScreen(
            titleText,
            subtitleText,
            lastUpdatedDate,
            onNavigateToChart,
            menuAction as () -> Unit,
            onSecondaryAction,
            onItemSelected,
            onPeriodToggled,
            onRefresh,
            onDismiss,
            scrollProgress,
            selectedPageIndex,
            selectedTabIndex,
            searchFilter,
            loading,
            selectedPeriod,
            isLoggedIn,
            onFilterSelected,
        )
    }
}
