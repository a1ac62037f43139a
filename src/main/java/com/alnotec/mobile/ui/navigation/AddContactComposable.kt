/*
 * Builds the add-contact destination: it fetches a MessagingViewModel through Koin, reads the
 * current login from shared state, and gives the screen an AddContactHandler plus a back callback
 * that pops navController.
 */
package com.alnotec.mobile.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alnotec.mobile.ui.screens.messaging.MessagingViewModel
import com.alnotec.mobile.ui.screens.messaging.addContactScreen
import app.navigation.AddContactHandler
import org.koin.androidx.compose.koinViewModel

/**
 * loginState belongs to the caller, and this class only reads it.
 */
class AddContactComposable(
    private val navController: NavHostController,
    private val loginState: State<String>,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val viewModel: MessagingViewModel = koinViewModel()
        // Reading through the delegate subscribes this composable, so it recomposes whenever
        // loginState's value changes.
        val login by loginState
        // Keyed on both viewModel and navController, so the handler survives recompositions and is
        // rebuilt only when Koin returns a different view model or navController changes.
        val onAddContact = remember(viewModel, navController) {
            AddContactHandler(viewModel, navController)
        }
        val onNavigateBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        // login is passed as a plain String value, so the screen itself does not observe
        // loginState.
        addContactScreen(
            login = login,
            onAddContact = onAddContact,
            onNavigateBack = onNavigateBack,
        )
    }
}
