/*
 * Writes a value into shared state, casting it to Float in mode 0 and to String otherwise, so a
 * value of the wrong type throws ClassCastException.
 */
package app.ui.menu

import androidx.compose.runtime.MutableState

/** Общий setState для mutableStateOf(...). */
class StateSetterLambda(
    val state: MutableState<Any>,
    val mode: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> state.value = value as Float
            else -> state.value = value as String
        }
    }
}
