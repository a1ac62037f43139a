/*
 * Turns the settings screen's key-management actions into navigation: creating, importing,
 * sharing, listing and editing keys each push a fixed Dest route onto navController, and back pops
 * the settings entry.
 */
package com.alnotec.mobile.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alnotec.mobile.ui.screens.settings.settingsScreen

class SettingsComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Creating a key begins at SELECT_ALGORITHM; routes here carry no arguments, so the
        // destinations get nothing from this screen beyond the route itself.
        val onCreateNewKey: () -> Unit = remember(navController) { { navController.navigate(Dest.SELECT_ALGORITHM.route) } }
        val onImportKey: () -> Unit = remember(navController) { { navController.navigate(Dest.IMPORT_KEY.route) } }
        val onShareKey: () -> Unit = remember(navController) { { navController.navigate(Dest.SHARE_KEY.route) } }
        val onViewAllKeys: () -> Unit = remember(navController) { { navController.navigate(Dest.SIGNATURE_KEYS.route) } }
        // Edit goes to BASIC_DETAILS with no key identifier, as onEditKey takes no parameters.
        val onEditKey: () -> Unit = remember(navController) { { navController.navigate(Dest.BASIC_DETAILS.route) } }
        val onNavigateBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        settingsScreen(
            onCreateNewKey = onCreateNewKey,
            onImportKey = onImportKey,
            onShareKey = onShareKey,
            onViewAllKeys = onViewAllKeys,
            onEditKey = onEditKey,
            onNavigateBack = onNavigateBack,
        )
    }
}
