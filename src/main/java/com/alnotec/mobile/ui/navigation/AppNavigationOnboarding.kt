package com.alnotec.mobile.ui.navigation

import app.navigation.SecondaryNavigationAction
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alnotec.mobile.ui.screens.onboarding.OnboardingScreen

/**
 * Navigation wiring for [OnboardingScreen].
 */
internal class AppNavigationOnboarding(val navController: NavHostController) :
    (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {

    /**
     * Composes the onboarding destination. It reads no arguments from the back stack entry, so
     * only navController drives the remembered action.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        // Both trace calls check isTraceInProgress, so the trace calls are skipped when tracing is
        // off.
        if (isTraceInProgress()) {
            traceEventStart(
                -625030418, changed, -1,
                "com.alnotec.mobile.ui.navigation.AppNavigation.<anonymous>.<anonymous>.<anonymous> (AppNavigation.kt:260)",
            )
        }
        composer.startReplaceableGroup(-235901202)
        val navChanged = composer.changedInstance(navController)
        var onGetStarted = composer.rememberedValue()
        // changedInstance compares by identity, so an equal but distinct controller object still
        // rebuilds the action.
        if (navChanged || onGetStarted === Composer.Empty) {
            onGetStarted = SecondaryNavigationAction(navController, 5)
            composer.updateRememberedValue(onGetStarted)
        }
        composer.endReplaceableGroup()
        OnboardingScreen(onGetStarted as () -> Unit, null, composer, 0, 2)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
