/*
 * Lays out two text buttons 4 dp apart, with click handlers built from dialogState and the value
 * 0. Both buttons are disabled while enabledState is true.
 */
package com.alnotec.mobile.ui.screens.menu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import app.ui.menu.MainMenuFlagSetter
import com.alnotec.mobile.domain.repository.SettingsRepository
import kotlinx.coroutines.CoroutineScope

@Composable
fun MainMenuTextButtons(
    coroutineScope: CoroutineScope,
    settingsRepository: SettingsRepository,
    enabledState: MutableState<Boolean>,
    dialogState: MutableState<Boolean>,
) {
    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        TextButton(
            onClick = remember(coroutineScope, settingsRepository) {
                MenuDismissAction(
                    0,
                    dialogState,
                    coroutineScope,
                    settingsRepository,
                )
            },
            enabled = !enabledState.value
        ) {
        }
        TextButton(
            onClick = remember { MainMenuFlagSetter(dialogState, 0) },
            enabled = !enabledState.value
        ) {
        }
    }
}
