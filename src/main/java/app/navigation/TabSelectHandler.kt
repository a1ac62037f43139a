package app.navigation

import androidx.compose.runtime.MutableState

/**
 * Mode 0 closes the photo download result in the menu by clearing it.
 */
class TabSelectHandler(private val state: MutableState<String?>, private val mode: Int) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> state.value = null
        }
    }
}
