package app.settings.actions

import com.alnotec.mobile.ui.screens.settings.SettingsViewModel

/**
 * One callback of the appearance section; mode picks the setting it changes. Modes 2 and 4 take a
 * Boolean, every other mode an Int, and a value of the wrong type throws ClassCastException.
 */
class SettingsChangeDispatcher(
    val viewModel: SettingsViewModel,
    val mode: Int,
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (mode) {
            0 -> viewModel.setThemeScheme(value as Int)
            1 -> viewModel.setSelectedColor(value as Int)
            2 -> viewModel.setFastMode(value as Boolean)
            3 -> viewModel.setDarkMode(value as Int)
            4 -> viewModel.setFieldMode(value as Boolean)
            5 -> viewModel.setSubscribersFontSize(value as Int)
            6 -> viewModel.setDevicesFontSize(value as Int)
            7 -> viewModel.setIndustryFontSize(value as Int)
            8 -> viewModel.setSummaryFontSize(value as Int)
            9 -> viewModel.setNonPayersFontSize(value as Int)
            10 -> viewModel.setAllColor(value as Int)
            11 -> viewModel.setPartialColor(value as Int)
            12 -> viewModel.setOffColor(value as Int)
            else -> viewModel.setNoneColor(value as Int)
        }
    }
}
