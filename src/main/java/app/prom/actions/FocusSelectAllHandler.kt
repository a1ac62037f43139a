/*
 * Serves as a focus callback that either selects all text when the field gains focus (kind 0) or
 * raises a flag (other kinds). The shared state holds a TextFieldValue for kind 0 and a Boolean
 * otherwise, so a value of the wrong type throws a ClassCastException.
 */
package app.prom.actions

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

class FocusSelectAllHandler(
    private val state: MutableState<Any?>,
    private val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                val focusState = arg as FocusState
                val focused = focusState.isFocused
                if (focused) {
                    val currentSelection = state.value as TextFieldValue
                    // The selection spans the whole text, so "123" gives TextRange(0, 3); losing
                    // focus leaves the selection as it was.
                    val selectAll = currentSelection.copy(
                        selection = TextRange(0, (state.value as TextFieldValue).text.length),
                    )
                    state.value = selectAll
                }
            }
            else -> {
                val focused = arg as Boolean
                if (focused) {
                    // Only a true argument writes here; false never resets the flag.
                    state.value = true
                }
            }
        }
    }
}
