/*
 * When a PIN is submitted, it goes to the view model's savePin, and then the shared boolean state
 * is set to false.
 */
package app.settings.actions

import androidx.compose.runtime.MutableState
import com.alnotec.mobile.ui.screens.pin.PinViewModel

class PinSubmitHandler(
    val viewModel: PinViewModel,
    val pinState: MutableState<Boolean>,
) : Function1<String, Unit> {

    override fun invoke(pin: String) {
        viewModel.savePin(pin)
        pinState.value = false
    }
}
