/*
 * Composes the help article destination by reading the slug argument from the back stack entry and
 * handing it, with a remembered back action, to HelpArticleScreen.
 */
package com.alnotec.mobile.ui.navigation

import app.navigation.SecondaryNavigationAction
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alnotec.mobile.ui.screens.help.HelpArticleScreen

/**
 * Navigation wiring for [HelpArticleScreen] (slug-based article detail).
 */
internal class AppNavigationHelpArticle(val navController: NavHostController) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // A missing arguments bundle or a missing "slug" key gives an empty slug, never null, so
        // HelpArticleScreen always gets a String.
        val articleSlug = entry.arguments?.getString("slug") ?: ""
        // Back action is remembered per navController instance.
        val onBack = remember(navController) { SecondaryNavigationAction(navController, 4) }
        HelpArticleScreen(articleSlug, onBack)
    }
}
