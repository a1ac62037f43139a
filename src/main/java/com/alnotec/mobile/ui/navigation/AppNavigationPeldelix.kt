package com.alnotec.mobile.ui.navigation

import app.navigation.BackStackEntryHandler
import app.navigation.NavCallbackWithArg
import app.navigation.SecondaryNavigationAction
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alnotec.mobile.ui.screens.peldelix.PeldelixScreen

/**
 * Navigation wiring for [PeldelixScreen].
 */
internal class AppNavigationPeldelix(
    val navController: NavHostController,
    val userCode: State<String>,
    val userName: State<String>,
) {

    /**
     * Composes the Peldelix destination. It reads a nullable filter from the entry, then remembers
     * six navController actions and one entry-bound item handler.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        val stateHandle = entry.savedStateHandle
        val filterFlow: kotlinx.coroutines.flow.StateFlow<String?> = stateHandle.getStateFlow("filterSql", null)

        // The flow's current value is the initial value, so the first composition already sees a
        // filter the flow holds. Later values arrive on recomposition.
        val filterState = filterFlow.collectAsState()
        val userCodeText = userCode.value
        val userNameText = userName.value

        // Each navigation action is remembered per navController. remember compares keys with
        // equals; the controller is one object for the whole host, so each action is built once.
        val onBack = remember(navController) { SecondaryNavigationAction(navController, 8) }
        val onFilter = remember(navController) { SecondaryNavigationAction(navController, 9) }
        val onPhoto = remember(navController) { NavCallbackWithArg(navController, 6) }
        val onCardAbon = remember(navController) { NavCallbackWithArg(navController, 7) }
        val onCardWcount = remember(navController) { NavCallbackWithArg(navController, 8) }
        val onHelp = remember(navController) { SecondaryNavigationAction(navController, 10) }

        // Reading the state here makes each new filter emission recompose this destination. Null
        // is passed to PeldelixScreen unchanged.
        val filterSql = filterState.value
        // This is keyed on the back stack entry rather than navController, so the handler is
        // rebuilt whenever a different entry hosts this destination.
        val onFilterConsumed = remember(entry) { BackStackEntryHandler(entry, 0) }

        PeldelixScreen(
            userCodeText,
            userNameText,
            onBack,
            onFilter,
            onPhoto,
            onCardAbon,
            onCardWcount,
            onHelp,
            filterSql,
            onFilterConsumed,
        )
    }
}
