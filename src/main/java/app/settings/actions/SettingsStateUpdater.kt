/*
 * Returns a copy of the settings state with one field, chosen by kind, replaced by the given
 * string. The numeric fields parse it with toIntOrNull and fall back to 0, so "abc" becomes 0.
 */
package app.settings.actions

import com.alnotec.mobile.ui.screens.settings.SettingsUiState

class SettingsStateUpdater(
    val value: String,
    val kind: Int,
) : Function1<SettingsUiState, SettingsUiState> {

    override fun invoke(state: SettingsUiState): SettingsUiState = when (kind) {
        0 -> state.copy(working = value)
        1 -> state.copy(statusMessage = value)
        2 -> state.copy(connectionState = value.toIntOrNull() ?: 0)
        3 -> state.copy(error = value.toIntOrNull() ?: 0)
        4 -> state.copy(info = value.toIntOrNull() ?: 0)
        5 -> state.copy(defaultProfileId = value.toIntOrNull() ?: 0)
        else -> state.copy(updateInfo = value.toIntOrNull() ?: 0)
    }
}
