/*
 * Shows the accounts screen as a navigation destination; its only callback pops the back stack,
 * returning to whichever entry opened it.
 */
package com.alnotec.mobile.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alnotec.mobile.ui.screens.accounts.accountsScreen

class AccountsComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // popBackStack's Boolean result is dropped, since the callback type returns Unit.
        val onNavigateBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        accountsScreen(onNavigateBack = onNavigateBack)
    }
}
