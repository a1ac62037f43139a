/*
 * Shows PromFilterScreen with a filter callback and a back callback, neither of which uses the
 * back-stack entry. PromFilterDestination finds the prom_filter entry and invokes a remembered
 * route object with it.
 */
package com.alnotec.mobile.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alnotec.mobile.ui.screens.filter.PromFilterScreen
import app.navigation.MainNavigationAction
import app.navigation.NavCallbackWithArg

// The int passed to each callback selects the navigation action it performs.
internal class PromFilterRoute(
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        val onFilterClick = remember(navController) { NavCallbackWithArg(navController, 2) }
        val onBackClick = remember(navController) { MainNavigationAction(navController, 24) }
        PromFilterScreen(
            onFilterClick = onFilterClick,
            onBackClick = onBackClick
        )
    }
}

/** The "prom_filter" route of the graph. */
@Composable
internal fun AnimatedContentScope.PromFilterDestination(navController: NavHostController) {
    // Looked up once per navController; getBackStackEntry throws IllegalArgumentException if
    // prom_filter is not on the back stack at that moment.
    val entry = remember(navController) { navController.getBackStackEntry("prom_filter") }
    // Remembering the route keeps one instance per controller instead of allocating a new one on
    // each recomposition.
    val route = remember(navController) { PromFilterRoute(navController) }
    route(this, entry)
}
