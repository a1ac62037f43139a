/*
 * Composes the onboarding destination and gives OnboardingScreen one get-started action bound to
 * navController.
 */
package com.alnotec.mobile.ui.navigation

import app.navigation.SecondaryNavigationAction
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alnotec.mobile.ui.screens.onboarding.OnboardingScreen

/**
 * Navigation wiring for [OnboardingScreen].
 */
internal class AppNavigationOnboarding(val navController: NavHostController) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Keyed on navController, so every recomposition reuses the same action object instead of
        // building a new one.
        val onGetStarted = remember(navController) { SecondaryNavigationAction(navController, 5) }
        OnboardingScreen(onGetStarted)
    }
}
