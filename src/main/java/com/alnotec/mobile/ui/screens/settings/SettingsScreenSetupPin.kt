/*
 * Shows the PIN screen in setup mode without an expected PIN. Submission goes to a
 * PinToggleCallback built from both view models and the back flag, and the secondary action sets
 * that flag to false.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.alnotec.mobile.ui.screens.pin.PinScreen
import com.alnotec.mobile.ui.screens.pin.PinViewModel

internal data class SettingsScreenSetupPin(
    private val pinViewModel: PinViewModel,
    private val settingsViewModel: SettingsViewModel,
    private val onBackClick: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        PinScreen(

            mode = "setup",
            onPinVerified = remember { {} },
            onPinSubmit = remember(pinViewModel, settingsViewModel) {
                // This is keyed on both view models, so a new callback is built whenever either of
                // them changes.
                PinToggleCallback(pinViewModel, settingsViewModel, onBackClick)
            },
            onSecondary = remember { { onBackClick.value = false } }
        )
    }
}
