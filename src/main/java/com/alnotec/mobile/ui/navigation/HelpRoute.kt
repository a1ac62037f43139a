/*
 * Shows HelpScreen with two remembered callbacks and reads nothing from its back-stack entry.
 */
package com.alnotec.mobile.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alnotec.mobile.ui.screens.help.HelpScreen
import app.navigation.NavCallbackWithArg
import app.navigation.SecondaryNavigationAction

// The int passed to each callback selects the navigation action it performs.
internal class HelpRoute(
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // Both callbacks are remembered against navController, so the screen gets the same
        // instances across recompositions and new ones only when the controller changes.
        val onBack = remember(navController) { SecondaryNavigationAction(navController, 3) }
        val onOpenArticle = remember(navController) { NavCallbackWithArg(navController, 4) }
        HelpScreen(
            onBack = onBack,
            onOpenArticle = onOpenArticle
        )
    }
}
