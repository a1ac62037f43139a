/*
 * Renders the about screen for a navigation destination, handing it a back callback that pops the
 * current entry off navController's back stack.
 */
package com.alnotec.mobile.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alnotec.mobile.ui.screens.about.AboutScreen

class AboutComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The same lambda instance is kept across recompositions until navController changes.
        val onNavigateBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        AboutScreen(onBack = onNavigateBack)
    }
}
