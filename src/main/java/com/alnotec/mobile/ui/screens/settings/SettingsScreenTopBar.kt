/*
 * Builds the settings TopAppBar from three pieces: a title from SettingsScreenLambda1, a back icon
 * wired to onBackClick, and the save action driven by the shared uiState and view model. The
 * wrapper objects are created anew on each composition and keep only their constructor arguments.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

internal class SettingsScreenTopBar(private val uiState: State<SettingsUiState>, private val viewModel: SettingsViewModel, private val onBackClick: () -> Unit) {
    /**
     * TopAppBar requires opting in to ExperimentalMaterial3Api.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        TopAppBar(
            title = {
                SettingsScreenLambda1()
            },
            navigationIcon = {
                SettingsScreenNavigationIcon(onBackClick).invoke()
            },
            actions = {
                SettingsScreenActions(viewModel, uiState).apply { invoke() }
            },
            colors = androidx.compose.material3.TopAppBarDefaults.topAppBarColors(
                containerColor = Color(0xFF455A64),
                navigationIconContentColor = Color.White,
                titleContentColor = Color.White
            )
        )
    }
}
