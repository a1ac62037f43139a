package com.alnotec.mobile.ui.screens.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pin
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.alnotec.mobile.ui.screens.pin.PinViewModel

/**
 * pinInputState and pinErrorState are created by the caller, which shares them with the PIN
 * dialogs; this section only resets them.
 */
internal class SettingsSectionPinContent(
    private val viewModel: SettingsViewModel,
    private val pinViewModel: PinViewModel,
    private val uiState: State<SettingsUiState>,
    private val pinInputState: MutableState<String>,
    private val pinErrorState: MutableState<String?>
) : @Composable (ColumnScope) -> Unit {

    @Composable override fun invoke(scope: ColumnScope) = with(scope) {
        // Переключатель PIN-кода: включение/выключение
        SettingsSwitchRow(
            title = "ПИН-код при запуске",
            checked = uiState.value.pinEnabled,
            onCheckedChange = { enabled ->
                if (enabled) {
                    // Проверяем, установлен ли PIN
                    if (!pinViewModel.hasPin()) {
                        // The input is cleared before the setup dialog opens, so an earlier entry
                        // does not carry over.
                        pinInputState.value = ""
                        viewModel.setPinSetupShowing(true)
                    } else {
                        // A PIN already exists, so the flag is set directly without any dialog.
                        viewModel.setPinEnabled(true)
                    }
                } else {
                    // Показываем диалог для ввода PIN для отключения
                    pinInputState.value = ""
                    // checked comes from uiState, so the switch stays on until the ViewModel
                    // changes pinEnabled; nothing here turns it off.
                    viewModel.setPinRemoveShowing(true)
                }
            },
            icon = Icons.Filled.Pin
        )

        // Кнопка изменения PIN-кода (только если PIN включен)
        if (uiState.value.pinEnabled) {
            // Shown only while pinEnabled is true. A click clears any earlier error and opens the
            // change screen.
            OutlinedButton(
                onClick = {
                    pinErrorState.value = null
                    viewModel.setPinChangeShowing(true)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                shape = RoundedCornerShape(12.dp)
            ) {
                SettingsScreenLambda11(this)
            }
        }
    }
}
