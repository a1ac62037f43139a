/*
 * Shows CardPromAbonScreen for the aboncode argument of its back-stack entry, with a remembered
 * back callback. CardPromAbonDestination finds that entry by its route pattern and passes it to a
 * remembered route object's invoke.
 */
package com.alnotec.mobile.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alnotec.mobile.ui.screens.cards.CardPromAbonScreen
import app.navigation.SecondaryNavigationAction

// The int passed to the callback selects the navigation action it performs.
internal class CardPromAbonRoute(
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // A missing arguments bundle or a missing key both yield 0.
        val aboncode = entry.arguments?.getInt("aboncode") ?: 0
        val onBack = remember(navController) { SecondaryNavigationAction(navController, 2) }
        CardPromAbonScreen(
            onBack = onBack,
            aboncode = aboncode
        )
    }
}

/** The "card_prom_abon/{aboncode}" route of the graph. */
@Composable
internal fun AnimatedContentScope.CardPromAbonDestination(navController: NavHostController) {
    // Keyed only on navController, so the lookup runs once per controller; getBackStackEntry
    // throws IllegalArgumentException when no entry with this route is on the back stack.
    val entry = remember(navController) { navController.getBackStackEntry("card_prom_abon/{aboncode}") }
    val route = remember(navController) { CardPromAbonRoute(navController) }
    route(this, entry)
}
