package com.alnotec.mobile.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import app.navigation.MainNavigationAction

import com.alnotec.mobile.ui.screens.settings.SettingsScreen

/**
 * Hosts the settings destination. The modes are MainNavigationAction's: 0 goes back, 10 opens the
 * command words, 8 help, 9 the tutorial, 11 about and 12 the accounts on the device.
 */
@Composable
internal fun SettingsDestination(navController: NavHostController) {
    // Remembered per controller so the callbacks keep their identity across recompositions.
    val onNavigateBack = remember(navController) { MainNavigationAction(navController, 0) }
    val onVoiceWords = remember(navController) { MainNavigationAction(navController, 10) }
    val onHelp = remember(navController) { MainNavigationAction(navController, 8) }
    val onOnboarding = remember(navController) { MainNavigationAction(navController, 9) }
    val onAbout = remember(navController) { MainNavigationAction(navController, 11) }
    val onAccounts = remember(navController) { MainNavigationAction(navController, 12) }
    SettingsScreen(onNavigateBack, onVoiceWords, onHelp, onOnboarding, onAbout, onAccounts)
}
