/*
 * Writes a value into shared state, casting by mode: modes 0 and 1 expect a Boolean and any other
 * mode an ImageCapture, and a mismatched value throws ClassCastException.
 */
package app.capture

import androidx.camera.core.ImageCapture
import androidx.compose.runtime.MutableState

class StateSetter(
    private val state: MutableState<Any?>,
    private val mode: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> state.value = value as Boolean
            1 -> state.value = value as Boolean
            else -> state.value = value as ImageCapture
        }
    }
}
