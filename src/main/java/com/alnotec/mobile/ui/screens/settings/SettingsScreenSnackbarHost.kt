/*
 * Places a SnackbarHost bound to the given state, so snackbars shown through that same
 * SnackbarHostState appear wherever this is composed.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable

internal class SettingsScreenSnackbarHost(private val snackbarHostState: SnackbarHostState) {
    @Composable
    operator fun invoke() {
        SnackbarHost(hostState = snackbarHostState)
    }
}
