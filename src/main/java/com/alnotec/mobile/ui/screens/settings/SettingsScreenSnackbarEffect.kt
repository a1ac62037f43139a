/*
 * Shows any pending UI message as a snackbar; a null message does nothing.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State

internal suspend fun SettingsScreenSnackbarEffect(uiState: State<SettingsUiState>, snackbarHostState: SnackbarHostState, viewModel: SettingsViewModel) {
        uiState.value.message?.let { message ->
            snackbarHostState.showSnackbar(message)
            // Reached only after showSnackbar resumes, once the snackbar leaves the screen.
            viewModel.clearMessage()
        }
    }
