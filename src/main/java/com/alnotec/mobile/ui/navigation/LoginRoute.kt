/*
 * Wires LoginScreen to three callbacks. The menu callback is a NavigateToMenuAction built from the
 * login state, controller, auth repository and coroutine scope handed to the route. The register
 * and help callbacks are plain numbered navigation actions.
 */
package com.alnotec.mobile.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alnotec.mobile.domain.repository.AuthRepository
import com.alnotec.mobile.ui.screens.login.LoginScreen
import kotlinx.coroutines.CoroutineScope
import app.navigation.MainNavigationAction
import com.alnotec.mobile.domain.model.UserInfo
import app.navigation.SecondaryNavigationAction

// The int passed to each callback selects the navigation action it performs.
internal class LoginRoute(
    private val loginState: MutableState<UserInfo?>,
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val coroutineScope: CoroutineScope
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // Rebuilt only when the scope, repository or controller changes. loginState is not a key,
        // so the instance keeps the state object it was first built with.
        val onNavigateToMenu = remember(coroutineScope, authRepository, navController) {
            NavigateToMenuAction(
                loginState,
                navController,
                authRepository,
                coroutineScope
            )
        }
        val onRegister = remember(navController) { MainNavigationAction(navController, 29) }
        val onHelpClick = remember(navController) { SecondaryNavigationAction(navController, 0) }
        LoginScreen(
            onNavigateToMenu = onNavigateToMenu,
            onRegister = onRegister,
            onHelpClick = onHelpClick
        )
    }
}
