/*
 * If the settings state holds a message, it is shown as a snackbar, and the message is cleared in
 * the view model only once showSnackbar returns.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State

internal suspend fun showSettingsSnackbar(
    uiState: State<SettingsUiState>,
    snackbarHostState: SnackbarHostState,
    viewModel: SettingsViewModel
) {
    uiState.value.message?.let { message ->
        snackbarHostState.showSnackbar(message)
        viewModel.clearMessage()}
}
