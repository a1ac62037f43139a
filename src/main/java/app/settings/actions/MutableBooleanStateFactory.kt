/*
 * Returns Unit for kinds 0–2 and 6–9; any other kind gets a fresh MutableState holding false.
 */
package app.settings.actions

import androidx.compose.runtime.mutableStateOf

class MutableBooleanStateFactory(
    val kind: Int,
) : Function0<Any?> {

    override fun invoke(): Any? = when (kind) {
        0, 1, 2, 6, 7, 8, 9 -> Unit
        else -> mutableStateOf(false)
    }
}
