package app.settings.actions

import com.alnotec.mobile.ui.screens.settings.SettingsUiState

/**
 * Sets one switch of the settings state; kind counts the switches in the order SettingsUiState
 * declares them: 0 clearPastPeriod, 1 autoRefresh, 2 checkAppUpdates, 3 packageSending,
 * 4 parallelLoading, 5 autoFixPaths, 6 notifyEnabled, 7 errorRequeueEnabled,
 * 8 scheduledDbReserveEnabled, 9 photoScheduledReserveEnabled, 10 captureEventsEnabled, 11 fastMode,
 * 12 fieldMode, 13 voiceInputEnabled, 14 voiceCommandsEnabled, 15 voiceCloudEnabled,
 * 16 voiceTtsConfirmationsEnabled, 17 scannerEnabled; any other kind leaves the state as it is (the PIN switch goes
 * through its own screens).
 * SettingsViewModel.updateState stores what changed.
 */
class SettingsBoolUpdate(
    val value: Boolean,
    val kind: Int,
) : Function1<SettingsUiState, SettingsUiState> {

    override fun invoke(state: SettingsUiState): SettingsUiState = when (kind) {
        0 -> state.copy(clearPastPeriod = value)
        1 -> state.copy(autoRefresh = value)
        2 -> state.copy(checkAppUpdates = value)
        3 -> state.copy(packageSending = value)
        4 -> state.copy(parallelLoading = value)
        5 -> state.copy(autoFixPaths = value)
        6 -> state.copy(notifyEnabled = value)
        7 -> state.copy(errorRequeueEnabled = value)
        8 -> state.copy(scheduledDbReserveEnabled = value)
        9 -> state.copy(photoScheduledReserveEnabled = value)
        10 -> state.copy(captureEventsEnabled = value)
        11 -> state.copy(fastMode = value)
        12 -> state.copy(fieldMode = value)
        13 -> state.copy(voiceInputEnabled = value)
        14 -> state.copy(voiceCommandsEnabled = value)
        15 -> state.copy(voiceCloudEnabled = value)
        16 -> state.copy(voiceTtsConfirmationsEnabled = value)
        17 -> state.copy(scannerEnabled = value)
        else -> state
    }
}
