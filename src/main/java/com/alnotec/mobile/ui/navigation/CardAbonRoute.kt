/*
 * Renders CardAbonScreen for a back-stack entry, passing the entry's conscode argument as
 * vedomostId along with two remembered navigation callbacks.
 */
package com.alnotec.mobile.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alnotec.mobile.ui.screens.cards.CardAbonScreen
import app.navigation.MainNavigationAction

// The int passed to each callback selects the navigation action it performs.
internal class CardAbonRoute(
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // Falls back to 0 when the entry has no arguments bundle, and Bundle.getInt also returns 0
        // when the key is absent.
        val conscode = entry.arguments?.getInt("conscode") ?: 0
        val onBack = remember(navController) { MainNavigationAction(navController, 26) }
        val onMeterClick = remember(navController) { MainNavigationAction(navController, 27) }
        CardAbonScreen(
            vedomostId = conscode,
            onBack = onBack,
            onAction = onMeterClick
        )
    }
}
