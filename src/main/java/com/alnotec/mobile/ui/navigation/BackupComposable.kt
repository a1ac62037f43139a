package com.alnotec.mobile.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.navigation.MainNavigationAction
import com.alnotec.mobile.ui.screens.backup.BackupScreen

class BackupComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val onNavigateBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        // Opens the maintenance help article above this entry, so going back from there lands here
        // again. Both callbacks are remembered per navController.
        val onHelpClick: () -> Unit = remember(navController) { MainNavigationAction(navController, 19) }
        BackupScreen(
            onNavigateBack = onNavigateBack,
            onHelpClick = onHelpClick,
        )
    }
}
