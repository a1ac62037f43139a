package com.alnotec.mobile.ui.navigation

import app.navigation.SecondaryNavigationAction
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alnotec.mobile.ui.screens.help.HelpArticleScreen

/**
 * Navigation wiring for [HelpArticleScreen] (slug-based article detail).
 */
internal class AppNavigationHelpArticle(val navController: NavHostController) :
    (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {

    /**
     * Composes the article destination. HelpArticleScreen gets the same back action object on
     * every recomposition until navController changes.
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
                1523370413, changed, -1,
                "com.alnotec.mobile.ui.navigation.AppNavigation.<anonymous>.<anonymous>.<anonymous> (AppNavigation.kt:254)",
            )
        }
        // A missing arguments bundle or a missing slug key gives "" instead of null, so the screen
        // is always called with a non-null slug.
        val articleSlug = entry.arguments?.getString("slug") ?: ""
        // Back action is remembered per navController instance.
        composer.startReplaceableGroup(-235905618)
        val navChanged = composer.changedInstance(navController)
        var onBack = composer.rememberedValue()
        // Composer.Empty means nothing has been stored in this group yet, which happens on first
        // composition.
        if (navChanged || onBack === Composer.Empty) {
            onBack = SecondaryNavigationAction(navController, 4)
            composer.updateRememberedValue(onBack)
        }
        composer.endReplaceableGroup()
        HelpArticleScreen(articleSlug, onBack as () -> Unit, null, composer, 0, 4)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
