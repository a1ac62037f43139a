/*
 * Turns a settings control's new value into a view-model update, and each kind builds one update
 * object for updateState. Kinds 0, 2 to 5 and any unlisted kind cast the value to Boolean and wrap
 * it in SettingsBoolUpdate with a fixed code. Kind 1 instead passes the String to
 * SettingsStateUpdater.
 */
package app.settings.actions

import com.alnotec.mobile.ui.screens.settings.SettingsViewModel

class SettingsActions(
    val viewModel: SettingsViewModel,
    val kind: Int,
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> viewModel.updateState(
                SettingsBoolUpdate(
                    value = value as Boolean,
                    kind = 10,
                ),
            )
            // SettingsStateUpdater has no case 6, so its else branch runs: "42" sets updateInfo to
            // 42, while a non-numeric string sets it to 0.
            1 -> viewModel.updateState(SettingsStateUpdater(kind = 6, value = value as String))
            2 -> viewModel.updateState(
                SettingsBoolUpdate(
                    value = value as Boolean,
                    kind = 14,
                ),
            )
            3 -> viewModel.updateState(
                SettingsBoolUpdate(
                    value = value as Boolean,
                    kind = 16,
                ),
            )
            4 -> viewModel.updateState(
                SettingsBoolUpdate(
                    value = value as Boolean,
                    kind = 17,
                ),
            )
            5 -> viewModel.updateState(
                SettingsBoolUpdate(
                    value = value as Boolean,
                    kind = 13,
                ),
            )
            else -> viewModel.updateState(
                SettingsBoolUpdate(
                    value = value as Boolean,
                    kind = 15,
                ),
            )
        }
    }
}
