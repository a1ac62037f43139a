package com.alnotec.mobile.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.HelpOutline
import androidx.compose.material.icons.filled.Backup
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Sync
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.alnotec.mobile.ui.screens.pin.PinViewModel

/**
 * Used as a content slot that takes padding. Being a data class, two instances holding the same
 * state holders, view models and callbacks compare equal.
 */
internal data class SettingsScreenContent(
    private val server: MutableState<Boolean>,
    private val sync: MutableState<Boolean>,
    private val photo: MutableState<Boolean>,
    private val backup: MutableState<Boolean>,
    private val appearance: MutableState<Boolean>,
    private val voice: MutableState<Boolean>,
    private val security: MutableState<Boolean>,
    private val help: MutableState<Boolean>,
    private val viewModel: SettingsViewModel,
    private val uiState: State<SettingsUiState>,
    private val onPinClick: () -> Unit,
    private val pinViewModel: PinViewModel,
    private val pinEnabled: MutableState<Boolean>,
    private val pinInQuickAccess: MutableState<Boolean>,
    private val onFirstClick: () -> Unit,
    private val onSecondClick: () -> Unit,
    private val onThirdClick: () -> Unit,
    private val onFourthClick: () -> Unit
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(innerPadding: PaddingValues) {
        // innerPadding is applied before verticalScroll so the scroll area stays inside it. The
        // 16.dp padding comes after, so it scrolls with the sections.
        Column(
            modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
            // Each section flips only its own holder, so any number of sections can be open at
            // once. The open state lives in the holders passed in, not in this class.
            SettingsSection(
                            title = "Сервер и данные",
                            icon = Icons.Filled.Cloud,
                            iconTint = Color(0xFF1565C0),
                            expanded = server.value,
                            onToggleExpanded = { server.value = !server.value },
                            expandedContent = { ServerSettingsContent(viewModel, uiState) }
                                        )
            SettingsSection(
                            title = "Синхронизация и обновления",
                            icon = Icons.Filled.Sync,
                            iconTint = Color(0xFFE65100),
                            expanded = sync.value,
                            onToggleExpanded = { sync.value = !sync.value },
                            expandedContent = { SyncSettingsContent(viewModel, uiState) }
                                        )
            SettingsSection(
                            title = "Фото",
                            icon = Icons.Filled.CameraAlt,
                            iconTint = Color(0xFF6A1B9A),
                            expanded = photo.value,
                            onToggleExpanded = { photo.value = !photo.value },
                            expandedContent = { PhotoSettingsContent(viewModel, uiState) }
                                        )
            SettingsSection(
                            title = "Резервы и надёжность",
                            icon = Icons.Filled.Backup,
                            iconTint = Color(0xFF00796B),
                            expanded = backup.value,
                            onToggleExpanded = { backup.value = !backup.value },
                            expandedContent = { BackupSettingsContent(viewModel, uiState) }
                                        )
            SettingsSection(
                            title = "Внешний вид",
                            icon = Icons.Filled.Palette,
                            iconTint = Color(0xFFC2185B),
                            expanded = appearance.value,
                            onToggleExpanded = { appearance.value = !appearance.value },
                            expandedContent = { AppearanceSettingsContent(viewModel, uiState) }
                                        )
            // onPinClick goes to the input section. The security section gets the PIN view model
            // and flags instead.
            SettingsSection(
                            title = "Ввод показаний",
                            icon = Icons.Filled.Mic,
                            iconTint = Color(0xFF5D4037),
                            expanded = voice.value,
                            onToggleExpanded = { voice.value = !voice.value },
                            expandedContent = { InputSettingsContent(uiState, viewModel, onPinClick) }
                                        )
            // The PIN flags are passed as holders, not values, so the security content can read
            // and write them itself. Nothing here reads them.
            SettingsSection(
                            title = "Безопасность",
                            icon = Icons.Filled.Lock,
                            iconTint = Color(0xFFD32F2F),
                            expanded = security.value,
                            onToggleExpanded = { security.value = !security.value },
                            expandedContent = {
                                            SecuritySettingsContent(
                                                            viewModel = viewModel,
                                                            pinViewModel = pinViewModel,
                                                            uiState = uiState,
                                                            pinEnabled = pinEnabled,
                                                            pinInQuickAccess = pinInQuickAccess
                                                        )
                            }
                                        )
            // The four help callbacks are forwarded unchanged, in the same order.
            SettingsSection(
                            title = "Справка",
                            icon = Icons.AutoMirrored.Filled.HelpOutline,
                            iconTint = Color(0xFF0277BD),
                            expanded = help.value,
                            onToggleExpanded = { help.value = !help.value },
                            expandedContent = {
                                            HelpSettingsContent(

                                                            onFirstClick = onFirstClick,
                                                            onSecondClick = onSecondClick,
                                                            onThirdClick = onThirdClick,
                                                            onFourthClick = onFourthClick
                                                        )
                            }
                                        )
            // Adds 48.dp below the last section, beyond the 12.dp gaps between sections.
            Spacer(Modifier.height(48.dp))
        }
    }
}
