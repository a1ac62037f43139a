/*
 * Shows PhotoScreen for the wcode argument of its back-stack entry, with a remembered result
 * callback and a remembered back callback.
 */
package com.alnotec.mobile.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alnotec.mobile.ui.screens.photo.PhotoScreen
import app.navigation.MainNavigationAction
import app.navigation.NavCallbackWithArg

// The int passed to each callback selects the navigation action it performs.
internal class PhotoRoute(
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // Reads as 0 when the entry has no arguments or no wcode key, and that 0 is what the
        // screen receives.
        val wcode = entry.arguments?.getInt("wcode") ?: 0
        // Both callbacks keep their instances across recompositions until navController changes.
        val onPhotoResult = remember(navController) { NavCallbackWithArg(navController, 3) }
        val onBackClick = remember(navController) { MainNavigationAction(navController, 25) }
        PhotoScreen(
            wcode = wcode,
            onResult = onPhotoResult,
            onBack = onBackClick
        )
    }
}
