/*
 * Shows the messaging screen with two navigation callbacks: back pops the current entry, and
 * add-contact pushes the ADD_CONTACT route on top, so backing out of that screen returns here.
 */
package com.alnotec.mobile.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alnotec.mobile.ui.screens.messaging.messagingScreen

class MessagingComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val onNavigateBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        // Remembered per navController like the back callback, so neither lambda changes identity
        // between recompositions.
        val onNavigateToAddContact: () -> Unit = remember(navController) { { navController.navigate(Dest.ADD_CONTACT.route) } }
        messagingScreen(onNavigateBack = onNavigateBack, onNavigateToAddContact = onNavigateToAddContact)
    }
}
