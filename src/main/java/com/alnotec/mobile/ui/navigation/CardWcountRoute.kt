/*
 * Maps a back-stack entry to CardWcountScreen, passing its wcode argument as counterId along with
 * a remembered back callback.
 */
package com.alnotec.mobile.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alnotec.mobile.ui.screens.cards.CardWcountScreen
import app.navigation.MainNavigationAction

// The int passed to the callback selects the navigation action it performs.
internal class CardWcountRoute(
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // Yields 0 when the arguments bundle or the wcode key is missing.
        val wcode = entry.arguments?.getInt("wcode") ?: 0
        // Because remember is keyed on navController, the same callback instance survives
        // recompositions until the controller changes.
        val onBack = remember(navController) { MainNavigationAction(navController, 28) }
        CardWcountScreen(
            counterId = wcode,
            onBack = onBack
        )
    }
}
