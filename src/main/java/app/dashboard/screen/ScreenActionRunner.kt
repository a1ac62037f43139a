/*
 * Runs one of three no-argument screen actions chosen by kind, casting the two untyped values to
 * what that kind needs. The caller must pair each kind with values of the matching types.
 */
package app.dashboard.screen

import androidx.compose.runtime.MutableState
import com.alnotec.mobile.domain.model.PaymentDay
import com.alnotec.mobile.ui.screens.svod.SvodViewModel
import com.alnotec.mobile.ui.screens.svod.dismissAndRefresh

class ScreenActionRunner(
    private val kind: Int,
    private val first: Any,
    private val second: Any,
) : () -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                val onPaymentClick = first as (Any?) -> Unit
                val day = second as PaymentDay
                onPaymentClick(day.day)
            }
            1 -> {
                val pin = first as MutableState<String>
                val error = second as MutableState<String>
                // Deleting from an empty PIN does nothing, so the error is cleared only when a
                // character was actually removed.
                if (pin.value.isNotEmpty()) {
                    pin.value = pin.value.dropLast(1)
                    error.value = ""
                }
            }
            else -> dismissAndRefresh(first as SvodViewModel, second as MutableState<Boolean>)
        }
    }
}
