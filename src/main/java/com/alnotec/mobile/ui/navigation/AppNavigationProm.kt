/*
 * Composes the prom destination. It reads a nullable filter from the entry's saved state and the
 * current user code and name. It then builds remembered navController actions and an entry-bound
 * handler for a consumed filter, and passes them all to PromScreen. PromDestination fetches the
 * "prom" back stack entry and invokes the wiring class with it.
 */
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
import com.alnotec.mobile.ui.screens.prom.PromScreen

/**
 * Navigation wiring for [PromScreen].
 */
internal class AppNavigationProm(
    val navController: NavHostController,
    val userCode: State<String>,
    val userName: State<String>,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        val stateHandle = entry.savedStateHandle
        // With a null default, the flow holds null until the "promFilterSql" key is set in this
        // entry's saved state.
        val filterFlow: kotlinx.coroutines.flow.StateFlow<String?> = stateHandle.getStateFlow("promFilterSql", null)

        // The flow's current value is the initial value, so the first frame already shows a saved
        // filter. Later emissions replace it on recomposition.
        val filterState = filterFlow.collectAsState()
        // Reading both values during composition means any change to userCode or userName
        // recomposes this destination.
        val userCodeText = userCode.value
        val userNameText = userName.value

        // Each navigation action is remembered per navController.
        val onBack = remember(navController) { SecondaryNavigationAction(navController, 11) }
        val onFilter = remember(navController) { SecondaryNavigationAction(navController, 12) }
        val onPhoto = remember(navController) { NavCallbackWithArg(navController, 9) }
        val onCardProm = remember(navController) { NavCallbackWithArg(navController, 10) }
        val onCardWcount = remember(navController) { NavCallbackWithArg(navController, 11) }
        val onHelp = remember(navController) { SecondaryNavigationAction(navController, 13) }

        // Reading the state here recomposes on each new filter emission, and null reaches
        // PromScreen unchanged.
        val filterSql = filterState.value
        // Keyed on entry, so this handler is rebuilt only when a different back stack entry is
        // composed.
        val onFilterConsumed = remember(entry) { BackStackEntryHandler(entry, 1) }

        PromScreen(
            userCodeText,
            userNameText,
            onBack,
            onFilter,
            onPhoto,
            onCardProm,
            onCardWcount,
            onHelp,
            filterSql,
            onFilterConsumed,
        )
    }
}

/**
 * The "prom" route: [userCode] is the inspector's code, [userName] the name shown as the title.
 */
@Composable
internal fun AnimatedContentScope.PromDestination(
    navController: NavHostController,
    userCode: State<String>,
    userName: State<String>,
) {
    // getBackStackEntry throws IllegalArgumentException when no "prom" entry is on the back stack.
    // Because the result is remembered per navController, a newer prom entry on the same
    // controller is not fetched again.
    val entry = remember(navController) { navController.getBackStackEntry("prom") }
    // userCode and userName are not keys, so new State holders with the same navController keep
    // the first wiring object.
    val route = remember(navController) { AppNavigationProm(navController, userCode, userName) }
    route(this, entry)
}
