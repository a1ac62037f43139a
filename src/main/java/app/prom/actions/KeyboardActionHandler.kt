/*
 * Forwards any keyboard IME action to onAction and ignores the scope; every kind value leads to
 * the same call.
 */
package app.prom.actions

import androidx.compose.foundation.text.KeyboardActionScope

class KeyboardActionHandler(
    private val kind: Int,
    private val onAction: () -> Unit,
) : (KeyboardActionScope) -> Unit {

    override fun invoke(scope: KeyboardActionScope) {
        when (kind) {
            0 -> onAction()
            else -> onAction()
        }
    }
}
