package com.alnotec.mobile.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alnotec.mobile.ui.screens.backup.BackupScreen

class BackupComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val onNavigateBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        // Pushes GOOGLE_DRIVE above this entry, so going back from there lands here again. Both
        // callbacks are remembered per navController.
        val onNavigateToDrive: () -> Unit = remember(navController) { { navController.navigate(Dest.GOOGLE_DRIVE.route) } }
        BackupScreen(
            onNavigateBack = onNavigateBack,
            onNavigateToDrive = onNavigateToDrive,
        )
    }
}
