/*
 * Shows CardPromWcountScreen for the wcode argument of its back-stack entry.
 * CardPromWcountDestination finds that entry by its route pattern and calls a remembered route
 * object with it.
 */
package com.alnotec.mobile.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alnotec.mobile.ui.screens.cards.CardPromWcountScreen
import app.navigation.SecondaryNavigationAction

// The int passed to the callback selects the navigation action it performs.
internal class CardPromWcountRoute(
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // Null arguments and a missing key both give 0, and the screen receives that 0 as wcode.
        val wcode = entry.arguments?.getInt("wcode") ?: 0
        val onBack = remember(navController) { SecondaryNavigationAction(navController, 1) }
        CardPromWcountScreen(
            onBack = onBack,
            wcode = wcode
        )
    }
}

/** The "card_prom_wcount/{wcode}" route of the graph. */
@Composable
internal fun AnimatedContentScope.CardPromWcountDestination(navController: NavHostController) {
    // The entry is fetched once per navController, not on every recomposition; the call throws if
    // no entry with this pattern is on the back stack.
    val entry = remember(navController) { navController.getBackStackEntry("card_prom_wcount/{wcode}") }
    val route = remember(navController) { CardPromWcountRoute(navController) }
    route(this, entry)
}
