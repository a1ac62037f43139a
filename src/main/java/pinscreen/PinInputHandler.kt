/*
 * Stores text typed into a PIN field, trimmed for kind 0 and unchanged for any other kind.
 */
package pinscreen

import androidx.compose.runtime.MutableState

class PinInputHandler(
    private val state: MutableState<String>,
    private val kind: Int,
) : (String) -> Unit {

    override fun invoke(s: String) {
        when (kind) {
            0 -> state.value = s.trim()
            else -> state.value = s
        }
    }
}
