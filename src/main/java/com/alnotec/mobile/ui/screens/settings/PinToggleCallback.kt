package com.alnotec.mobile.ui.screens.settings

import androidx.compose.runtime.MutableState
import com.alnotec.mobile.ui.screens.pin.PinViewModel

/**
 * Mode 0 handles the PIN switch being toggled, mode 1 handles a PIN entered in the dialog.
 */
class PinToggleCallback private constructor(
    private val mode: Int,
    private val pinViewModel: PinViewModel,
    private val settingsViewModel: SettingsViewModel,
    private val pinEnabledState: MutableState<Boolean>,
) : Function1<Any?, Unit> {
    /**
     * Settings view model first gives mode 0, the switch handler. Only the argument order picks
     * the mode, so swapping arguments changes behaviour.
     */
    constructor(
        settingsViewModel: SettingsViewModel,
        pinViewModel: PinViewModel,
        pinEnabledState: MutableState<Boolean>,
    ) : this(
        mode                   = 0,
        pinViewModel       = pinViewModel,
        settingsViewModel        = settingsViewModel,
        pinEnabledState      = pinEnabledState,
    )

    /**
     * PIN view model first gives mode 1, the PIN-entry handler.
     */
    constructor(
        pinViewModel: PinViewModel,
        settingsViewModel: SettingsViewModel,
        pinEnabledState: MutableState<Boolean>,
    ) : this(
        mode                   = 1,
        pinViewModel       = pinViewModel,
        settingsViewModel        = settingsViewModel,
        pinEnabledState      = pinEnabledState,
    )

    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                // In mode 0 p1 must be a Boolean, and in mode 1 a String. Any other value, or
                // null, fails the cast with an exception.
                val enabled = p1 as Boolean
                // Switching on only opens the dialog. The setting stays off until a PIN is entered
                // in mode 1.
                if (enabled) {
                    // Toggling ON → show the dialog to set a new PIN
                    pinEnabledState.value = true
                } else {
                    // Toggling OFF → clear PIN immediately
                    settingsViewModel.setPinEnabled(false)
                    pinViewModel.clearPin()
                }
            }

            else -> {
                // PIN entered → save it, enable PIN lock and close the dialog
                val pin = p1 as String
                // The PIN is saved before the lock flag is set.
                pinViewModel.savePin(pin)
                settingsViewModel.setPinEnabled(true)
                // Here pinEnabledState is the dialog's visibility, not the stored setting.
                pinEnabledState.value = false
            }
        }
    }
}
