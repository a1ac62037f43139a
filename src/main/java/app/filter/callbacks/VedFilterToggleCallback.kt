/*
 * Handles the remaining VedFilterViewModel controls with the same cast-and-dispatch scheme as
 * VedFilterCallback. It covers selection index 18 and the Boolean indices 20 to 26.
 */
package app.filter.callbacks

import app.filter.util.ComposeShapeHelpers
import com.alnotec.mobile.ui.screens.filter.VedFilterViewModel

class VedFilterToggleCallback(
    private val viewModel: VedFilterViewModel,
    private val command: Int,
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (command) {
            // Only command 0 expects a String. Every other command, including unknown ones, casts
            // value to Boolean.
            0 -> viewModel.onEvent(FilterSelection(value as String, 18))
            1 -> ComposeShapeHelpers.postEvent(value as Boolean, 26, viewModel)
            2 -> ComposeShapeHelpers.postEvent(value as Boolean, 23, viewModel)
            3 -> ComposeShapeHelpers.postEvent(value as Boolean, 22, viewModel)
            4 -> ComposeShapeHelpers.postEvent(value as Boolean, 21, viewModel)
            5 -> ComposeShapeHelpers.postEvent(value as Boolean, 25, viewModel)
            6 -> ComposeShapeHelpers.postEvent(value as Boolean, 24, viewModel)
            else -> ComposeShapeHelpers.postEvent(value as Boolean, 20, viewModel)
        }
    }
}
