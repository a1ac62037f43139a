/*
 * One MutableState is shared across kinds, so a flag raised by one instance can be read by another
 * built with the same state. The casts in invoke throw ClassCastException unless the argument and
 * state value types match the kind.
 */
package app.peldelix

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Kind 0 selects the whole text on focus, kind 1 raises a flag,
 * any other kind draws the content only while the flag is set.
 */
class FocusSelectLambda : (Any?) -> Unit {
    val kind: Int
    val first: MutableState<*>
    constructor(first: MutableState<*>, kind: Int) {
        this.kind = kind
        this.first = first
    }
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                p1 as FocusState
                if (p1.isFocused) {
                    val state = first as MutableState<TextFieldValue>
                    // Selects from 0 to the text length, so "123" becomes TextRange(0, 3) and
                    // typing replaces it.
                    state.value = state.value.copy(selection = TextRange(0, state.value.text.length))
                }
            }
            1 -> {
                p1 as Boolean
                // A false value leaves the flag as it is, so once set it stays set.
                if (p1) {
                    val fired = first as MutableState<Boolean>
                    fired.value = true
                }
            }
            else -> {
                val scope = p1 as ContentDrawScope
                val submitted = first.value as Boolean
                if (submitted) {
                    // Skipping drawContent hides the content but keeps its layout space.
                    scope.drawContent()
                }
            }
        }
    }
}
