/*
 * Hosts the journal screen as a navigation destination and wires its back action to pop
 * navController's back stack.
 */
package com.alnotec.mobile.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alnotec.mobile.ui.screens.journal.JournalScreen

class JournalComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // If nothing can be popped, popBackStack returns false, which this Unit lambda ignores.
        val onNavigateBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        JournalScreen(onNavigateBack = onNavigateBack)
    }
}
