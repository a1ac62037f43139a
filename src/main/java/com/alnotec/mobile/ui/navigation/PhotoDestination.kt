package com.alnotec.mobile.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * Hosts the photo/{wcode} destination through its route wrapper, which reads the argument from
 * the destination's own back stack entry (the NavHost provides it as the view model store owner).
 */
@Composable
internal fun AnimatedContentScope.PhotoDestination(navController: NavHostController) {
    val entry = LocalViewModelStoreOwner.current as NavBackStackEntry
    val route = remember(navController) { PhotoRoute(navController) }
    route(this, entry)
}
