/*
 * Writes each received string into the held mutable state.
 */
package app.ui.logs

import androidx.compose.runtime.MutableState

class SetStateTextLambda(
    val state: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(s: String) {
        state.value = s
    }
}
