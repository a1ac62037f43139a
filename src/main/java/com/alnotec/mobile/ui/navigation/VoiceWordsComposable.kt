/*
 * Hosts the voice-words settings screen as a navigation destination, with a single back callback
 * that pops the current entry.
 */
package com.alnotec.mobile.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alnotec.mobile.ui.screens.settings.voiceWordsScreen

class VoiceWordsComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A new navController instance produces a new lambda; otherwise the remembered one is
        // reused.
        val onNavigateBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        voiceWordsScreen(onNavigateBack = onNavigateBack)
    }
}
