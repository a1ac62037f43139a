/*
 * Builds the voice and scanner part of the settings column from SettingsUiState, with switches for
 * voice input, voice commands and the camera scanner, each wired to a setter on SettingsViewModel.
 * Turning voice commands on adds a hint, two sub-switches, a live wake-word model status line and
 * a button that calls onAction. The language row appears when either voice feature is on. Every
 * flag is read through uiState.value during composition, so a state change recomposes the section
 * and the conditional parts appear or leave to match.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.DocumentScanner
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.RecordVoiceOver
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alnotec.mobile.util.voice.WakeWordManager
import org.koin.compose.koinInject

/**
 * uiState is held as a State rather than a plain value, so reads inside invoke are tracked by
 * Compose and trigger recomposition.
 */
internal class SettingsSectionVoiceContent(
    private val uiState: State<SettingsUiState>,
    private val viewModel: SettingsViewModel,
    private val onAction: () -> Unit
) : @Composable (ColumnScope) -> Unit {

    /**
     * with(scope) makes the ColumnScope the receiver, so the calls below emit into the caller's
     * column in order, top to bottom.
     */
    @Composable override fun invoke(scope: ColumnScope) = with(scope) {
        // Голосовой ввод показаний
        SettingsSwitchRow(
            title = "Голосовой ввод показаний",
            checked = uiState.value.voiceInputEnabled,
            onCheckedChange = viewModel::setVoiceInputEnabled,
            icon = Icons.Filled.Mic
        )

        // Голосовое управление командами
        SettingsSwitchRow(
            title = "Голосовое управление командами",
            checked = uiState.value.voiceCommandsEnabled,
            onCheckedChange = viewModel::setVoiceCommandsEnabled,
            icon = Icons.Filled.RecordVoiceOver
        )
        // The sub-switches and wake status exist only while voiceCommandsEnabled is true. When it
        // becomes false they leave composition, along with the injection and collection below.
        if (uiState.value.voiceCommandsEnabled) {
            Text(
                "Управление голосом: скажите «ассистент …» — например «ассистент открой настройки». Кнопки нет; при прослушивании светится рамка экрана. Запасной запуск: удерживайте кнопку «Громкость +».",
                fontSize = 12.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(start = 4.dp, bottom = 4.dp)
            )
            // Облачный ИИ для распознавания свободной речи
            SettingsSwitchRow(
                title = "  • Облачный ИИ для свободной речи",
                checked = uiState.value.voiceCloudEnabled,
                onCheckedChange = viewModel::setVoiceCloudEnabledFlag,
                icon = Icons.Filled.Cloud
            )

            // Подтверждение голосом (TTS)
            SettingsSwitchRow(
                title = "  • Озвучивать подтверждение (TTS)",
                checked = uiState.value.voiceTtsConfirmationsEnabled,
                onCheckedChange = viewModel::setVoiceTtsConfirmationsEnabled,
                icon = Icons.AutoMirrored.Filled.VolumeUp
            )

            // Resolved inside the voiceCommandsEnabled branch, so the manager is looked up and its
            // state collected only while this branch is shown.
            val wakeWordManager: WakeWordManager = koinInject()
            // collectAsState with no initial value is the StateFlow overload, so the first frame
            // shows the manager's current state and each later change recomposes this block.
            val wakeState by wakeWordManager.state.collectAsState()
            // s rebinds the delegated wakeState so the Downloading and Error branches can
            // smart-cast to read percent and message. The when has no else, so every State case
            // must be listed here for it to compile.
            val wakeStatusText = when (val s = wakeState) {
                is WakeWordManager.State.Downloading -> "Загрузка модели активации… ${s.percent}%"
                WakeWordManager.State.Idle -> "Модель ~40 МБ скачается при первом включении"
                WakeWordManager.State.Ready -> "Модель активации готова"
                WakeWordManager.State.Listening -> "Слушаю: скажите «ассистент …»"
                is WakeWordManager.State.Error -> "Ошибка: ${s.message}"
            }
            // For example, a Downloading state with percent 42 shows the loading text ending in
            // 42%.
            Text(
                wakeStatusText,
                fontSize = 12.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(start = 4.dp, bottom = 4.dp)
            )

        }

        // This is checked again on its own, so the action button sits after the wake status text
        // and before the language row. It only calls onAction and changes no setting itself.
        if (uiState.value.voiceCommandsEnabled) {
            TextButton(onClick = onAction) {
                // this is the RowScope of the TextButton content, passed to the label function.
                SettingsScreenLambda10(this)
            }
        }

        // Shown if either voice input or voice commands is on. Both use the single voiceLanguage value.
        if (uiState.value.voiceInputEnabled || uiState.value.voiceCommandsEnabled) {
            Text(
                "Язык:",
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(start = 4.dp, top = 4.dp)
            )

            // The shown selection is read from uiState.voiceLanguage, and a choice is sent to
            // setVoiceLanguage.
            voiceLangRow(
                selectedLanguage = uiState.value.voiceLanguage,
                onLanguageChange = viewModel::setVoiceLanguage
            )
        }

        // Сканер показаний:
        SettingsSwitchRow(
            title = "Сканер показаний (камера)",
            checked = uiState.value.scannerEnabled,
            onCheckedChange = viewModel::setScannerEnabled,
            icon = Icons.Filled.DocumentScanner
        )
    }
}
