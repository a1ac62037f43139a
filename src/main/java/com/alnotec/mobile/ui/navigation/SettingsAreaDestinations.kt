package com.alnotec.mobile.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/*
 * The destinations the graph names for the routes reached from the settings: each hosts its
 * route wrapper. Inside a NavHost destination the view-model store owner is the destination's own
 * back stack entry, which the wrappers read their arguments from.
 */

@Composable
private fun currentEntry(): NavBackStackEntry = LocalViewModelStoreOwner.current as NavBackStackEntry

@Composable
internal fun AnimatedContentScope.AboutDestination(navController: NavHostController) {
    AboutComposable(navController)(this, currentEntry())
}

@Composable
internal fun AnimatedContentScope.VoiceWordsDestination(navController: NavHostController) {
    VoiceWordsComposable(navController)(this, currentEntry())
}

@Composable
internal fun AnimatedContentScope.HelpDestination(navController: NavHostController) {
    HelpRoute(navController)(this, currentEntry())
}

@Composable
internal fun AnimatedContentScope.HelpTopicDestination(navController: NavHostController) {
    AppNavigationHelpArticle(navController)(this, currentEntry())
}

@Composable
internal fun AnimatedContentScope.OnboardingDestination(navController: NavHostController) {
    AppNavigationOnboarding(navController)(this, currentEntry())
}
