package com.alnotec.mobile.ui.navigation

import app.navigation.SecondaryNavigationAction
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alnotec.mobile.ui.screens.account.CreateAccountScreen

/**
 * Navigation wiring for [CreateAccountScreen].
 */
internal class AppNavigationCreateAccount(val navController: NavHostController) :
    (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {

    /**
     * Composes the sign-up destination with two remembered actions, back and sign-in, each stored
     * in its own keyed group.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        if (isTraceInProgress()) {
            traceEventStart(
                -161266253, changed, -1,
                "com.alnotec.mobile.ui.navigation.AppNavigation.<anonymous>.<anonymous>.<anonymous> (AppNavigation.kt:129)",
            )
        }
        composer.startReplaceableGroup(-236212210)
        val navChanged = composer.changedInstance(navController)
        var onBack = composer.rememberedValue()
        if (navChanged || onBack === Composer.Empty) {
            onBack = SecondaryNavigationAction(navController, 6)
            composer.updateRememberedValue(onBack)
        }
        // Each remembered action lives in its own replaceable group.
        composer.endReplaceableGroup()
        // A distinct key keeps this stored action apart from onBack's. Changing a key discards the
        // stored action and builds a new one on the next composition.
        composer.startReplaceableGroup(-236210834)
        val navChangedForSignIn = composer.changedInstance(navController)
        var onSignIn = composer.rememberedValue()
        if (navChangedForSignIn || onSignIn === Composer.Empty) {
            onSignIn = SecondaryNavigationAction(navController, 7)
            composer.updateRememberedValue(onSignIn)
        }
        composer.endReplaceableGroup()
        // rememberedValue returns Any?, so both actions are cast back to () -> Unit here. A stored
        // value of any other type throws at this cast.
        CreateAccountScreen(onBack as () -> Unit, onSignIn as () -> Unit, null, composer, 0, 4)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
