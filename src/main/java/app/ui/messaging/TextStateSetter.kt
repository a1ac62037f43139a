/*
 * Writes the given string into the held state, and every mode, 0 to 3 or any other, does the same
 * assignment, so mode has no effect on the result.
 */
package app.ui.messaging

import androidx.compose.runtime.MutableState

/** Общий setState для mutableStateOf(String). */
class TextStateSetter(
    val state: MutableState<String>,
    val mode: Int,
) : (String) -> Unit {
    override fun invoke(value: String) {
        when (mode) {
            0 -> state.value = value
            1 -> state.value = value
            2 -> state.value = value
            3 -> state.value = value
            else -> state.value = value
        }
    }
}
