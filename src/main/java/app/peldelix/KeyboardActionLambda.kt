/*
 * Keyboard action handler that calls its stored callback whatever the kind. Both branches do the
 * same thing, and the KeyboardActionScope argument is never used.
 */
package app.peldelix

import androidx.compose.foundation.text.KeyboardActionScope

/** Keyboard action that runs the given callback. */
class KeyboardActionLambda : (KeyboardActionScope) -> Unit {
    val kind: Int
    val first: () -> Unit
    constructor(kind: Int, first: () -> Unit) {
        this.kind = kind
        this.first = first
    }
    override fun invoke(p1: KeyboardActionScope) {
        when (kind) {
            0 -> {
                val onSubmit = first
                onSubmit()
            }
            else -> {
                val onConfirm = first
                onConfirm()
            }
        }
    }
}
