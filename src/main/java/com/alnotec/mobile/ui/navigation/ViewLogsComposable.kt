/*
 * Presents the log viewer as a navigation destination; the screen's onBack callback pops
 * navController's back stack to leave it.
 */
package com.alnotec.mobile.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alnotec.mobile.ui.screens.logs.ViewLogsScreen

class ViewLogsComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Kept in remember keyed on navController, so ViewLogsScreen gets the same callback
        // instance on every recomposition.
        val onNavigateBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        ViewLogsScreen(onBack = onNavigateBack)
    }
}
