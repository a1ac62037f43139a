/*
 * Shows the PIN screen in change mode, checking entries against the old PIN from the current PIN
 * state. Submission is handled by PinSubmitHandler, which gets the PIN view model and the back
 * flag; the secondary action sets that flag to false.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import app.settings.actions.PinSubmitHandler
import com.alnotec.mobile.ui.screens.pin.PinScreen
import com.alnotec.mobile.ui.screens.pin.PinUiState
import com.alnotec.mobile.ui.screens.pin.PinViewModel

internal data class SettingsScreenChangePin(
    private val pinViewModel: PinViewModel,
    private val uiState: State<PinUiState>,
    private val onBackClick: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Read on every recomposition, so expectedPin follows any later change to the stored old
        // PIN.
        val oldPin = uiState.value.oldPin
        PinScreen(
            mode = "change",
            onPinVerified = remember { {} },
            onPinSubmit = remember(pinViewModel) { PinSubmitHandler(pinViewModel, onBackClick) },
            onSecondary = remember { { onBackClick.value = false } },
            expectedPin = oldPin
        )
    }
}
