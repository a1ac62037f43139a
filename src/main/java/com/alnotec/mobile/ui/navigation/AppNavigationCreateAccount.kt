package com.alnotec.mobile.ui.navigation

import app.navigation.SecondaryNavigationAction
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alnotec.mobile.ui.screens.account.CreateAccountScreen

/**
 * Navigation wiring for [CreateAccountScreen].
 */
internal class AppNavigationCreateAccount(val navController: NavHostController) {

    /**
     * Composes the sign-up destination with two remembered actions, back and sign-in, each
     * remembered per navController.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        val onBack = remember(navController) { SecondaryNavigationAction(navController, 6) }
        val onSignIn = remember(navController) { SecondaryNavigationAction(navController, 7) }
        CreateAccountScreen(onBack, onSignIn)
    }
}
