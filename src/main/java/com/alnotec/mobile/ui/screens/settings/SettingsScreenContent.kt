/*
 * Lays out the settings screen as one scrolling column of eight collapsible sections, each drawn
 * by the section wrapper with a title, icon and tint. Each section's open or closed state is a
 * Boolean holder passed in and flipped by tapping its header. Each body builds a section
 * composable from the settings view model and state, or from passed callbacks, and invokes it with
 * the section's receiver scope. Values read from uiState inside a body are read during
 * composition, so that body redraws when the settings state changes.
 */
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
 * Implements a composable function of PaddingValues, so an instance can be passed wherever such a
 * content lambda is expected. Being a data class, its equality compares all eighteen properties,
 * including the holders and lambdas.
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
    private val pinInput: MutableState<String>,
    private val pinError: MutableState<String?>,
    private val onFirstClick: () -> Unit,
    private val onSecondClick: () -> Unit,
    private val onThirdClick: () -> Unit,
    private val onFourthClick: () -> Unit
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(innerPadding: PaddingValues) {
        // The inner padding is applied before verticalScroll, so the outer insets stay fixed
        // outside the scrolling area. The 16 dp padding comes after it, so that margin scrolls
        // with the content. spacedBy puts 12 dp between consecutive children, the trailing spacer
        // included.
        Column(
            modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
            // The server body shows the shared fields section, a number row for pageSize that
            // writes back through setPageSize, a row for url wired to checkConnection, and the
            // check status built from the whole current state.
            SettingsSectionContent(
                            title = "Сервер и данные",
                            icon = Icons.Filled.Cloud,
                            tint = Color(0xFF1565C0),
                            expanded = server.value,
                            onClick = { server.value = !server.value },
                            content = {
                                SettingsFieldsSection(viewModel, uiState)(this)
                                SettingsNumberRow(uiState.value.pageSize, viewModel::setPageSize)
                                SettingsSelectRow(uiState.value.url, viewModel::checkConnection)
                                ServerCheckStatus(uiState.value)
                            }
                                        )
            // The sync body is a single section composable built from the view model and state and
            // invoked with the section scope.
            SettingsSectionContent(
                            title = "Синхронизация и обновления",
                            icon = Icons.Filled.Sync,
                            tint = Color(0xFFE65100),
                            expanded = sync.value,
                            onClick = { sync.value = !sync.value },
                            content = { SettingsUpdateSection(viewModel, uiState)(this) }
                                        )
            // Here the two-argument SettingsSectionContent is called with the section scope as an
            // explicit receiver, then followed by a picker for photoTargetSizeKb that writes
            // through setPhotoTargetSizeKb.
            SettingsSectionContent(
                            title = "Фото",
                            icon = Icons.Filled.CameraAlt,
                            tint = Color(0xFF6A1B9A),
                            expanded = photo.value,
                            onClick = { photo.value = !photo.value },
                            content = {
                                this.SettingsSectionContent(viewModel, uiState)
                                SettingsNumberPickerRow(uiState.value.photoTargetSizeKb, viewModel::setPhotoTargetSizeKb)
                            }
                                        )
            // Inside with, invoke() is called on the BackupSectionContent built here. Unlike the
            // other sections, no scope is passed to it as an argument.
            SettingsSectionContent(
                            title = "Резервы и надёжность",
                            icon = Icons.Filled.Backup,
                            tint = Color(0xFF00796B),
                            expanded = backup.value,
                            onClick = { backup.value = !backup.value },
                            content = { with(BackupSectionContent(viewModel, uiState)) { invoke() } }
                                        )
            // The fully qualified name picks the package-level SettingsSectionContent that takes
            // the view model and state, not the wrapper with a title and icon used around it. The
            // result is then invoked with the section scope.
            SettingsSectionContent(
                            title = "Внешний вид",
                            icon = Icons.Filled.Palette,
                            tint = Color(0xFFC2185B),
                            expanded = appearance.value,
                            onClick = { appearance.value = !appearance.value },
                            content = { com.alnotec.mobile.ui.screens.settings.SettingsSectionContent(viewModel, uiState).invoke(this) }
                                        )
            // onPinClick is passed through unchanged, so this screen only forwards the tap and
            // does not act on it itself.
            SettingsSectionContent(
                            title = "Ввод показаний",
                            icon = Icons.Filled.Mic,
                            tint = Color(0xFF5D4037),
                            expanded = voice.value,
                            onClick = { voice.value = !voice.value },
                            content = { SettingsSectionVoiceContent(uiState, viewModel, onPinClick)(this) }
                                        )
            // The PIN input and error are passed as holders, not values, so the security content can read
            // and write them itself. Nothing here reads them.
            SettingsSectionContent(
                            title = "Безопасность",
                            icon = Icons.Filled.Lock,
                            tint = Color(0xFFD32F2F),
                            expanded = security.value,
                            onClick = { security.value = !security.value },
                            content = {
                                            SettingsSectionPinContent(
                                                            viewModel = viewModel,
                                                            pinViewModel = pinViewModel,
                                                            uiState = uiState,
                                                            pinInputState = pinInput,
                                                            pinErrorState = pinError
                                                        )(this)
                            }
                                        )
            // The four help callbacks are handed on in the same order they were received. This
            // screen adds no behaviour to them.
            SettingsSectionContent(
                            title = "Справка",
                            icon = Icons.AutoMirrored.Filled.HelpOutline,
                            tint = Color(0xFF0277BD),
                            expanded = help.value,
                            onClick = { help.value = !help.value },
                            content = {
                                            SettingsSectionActionsContent(

                                                            onFirstClick = onFirstClick,
                                                            onSecondClick = onSecondClick,
                                                            onThirdClick = onThirdClick,
                                                            onFourthClick = onFourthClick
                                                        )(this)
                            }
                                        )
            // This leaves extra room below the help section. Counting the 12 dp gap and the 16 dp
            // padding, the last section ends 76 dp above the bottom of the scroll area.
            Spacer(Modifier.height(48.dp))
        }
    }
}
