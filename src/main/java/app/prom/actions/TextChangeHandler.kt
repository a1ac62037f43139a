/*
 * Handles a text field change by storing the full value, selection included, and then passing only
 * its text to onChange.
 */
package app.prom.actions

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

class TextChangeHandler(
    private val onChange: (String) -> Unit,
    private val state: MutableState<TextFieldValue>,
) : (TextFieldValue) -> Unit {

    override fun invoke(value: TextFieldValue) {
        state.value = value
        val text = value.text
        onChange(text)
    }
}
