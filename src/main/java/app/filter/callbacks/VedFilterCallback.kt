/*
 * Sends values from VedFilterViewModel's filter controls to the view model, with the command code
 * fixed at construction choosing the route. String values go straight to onEvent as
 * FilterSelection events. Boolean values are passed with an index and the view model to
 * ComposeShapeHelpers.postEvent. The Ved codes are split between this class and
 * VedFilterToggleCallback, so both need checking before a new index is added.
 */
package app.filter.callbacks

import app.filter.util.ComposeShapeHelpers
import com.alnotec.mobile.ui.screens.filter.VedFilterViewModel

class VedFilterCallback(
    private val viewModel: VedFilterViewModel,
    private val command: Int,
) : Function1<Any?, Unit> {
    /**
     * Each branch casts value to the type it expects, so a null value or a value of the wrong type
     * throws.
     */
    override fun invoke(value: Any?) {
        // The Boolean branches here send indices 4 to 19, each one once. The selection branches
        // send 9 to 14, 16 and 19 to 25, with index 24 taken by every unmatched command.
        when (command) {
            // Command 0 sends index 5 and command 8 sends index 4, so neither the order of
            // commands nor their values follows the indices.
            0 -> ComposeShapeHelpers.postEvent(value as Boolean, 5, viewModel)
            1 -> viewModel.onEvent(FilterSelection(value as String, 10))
            2 -> viewModel.onEvent(FilterSelection(value as String, 12))
            3 -> viewModel.onEvent(FilterSelection(value as String, 13))
            4 -> viewModel.onEvent(FilterSelection(value as String, 9))
            5 -> viewModel.onEvent(FilterSelection(value as String, 14))
            6 -> viewModel.onEvent(FilterSelection(value as String, 11))
            7 -> ComposeShapeHelpers.postEvent(value as Boolean, 6, viewModel)
            8 -> ComposeShapeHelpers.postEvent(value as Boolean, 4, viewModel)
            9 -> viewModel.onEvent(FilterSelection(value as String, 16))
            10 -> ComposeShapeHelpers.postEvent(value as Boolean, 7, viewModel)
            11 -> ComposeShapeHelpers.postEvent(value as Boolean, 14, viewModel)
            12 -> ComposeShapeHelpers.postEvent(value as Boolean, 19, viewModel)
            13 -> ComposeShapeHelpers.postEvent(value as Boolean, 18, viewModel)
            14 -> ComposeShapeHelpers.postEvent(value as Boolean, 15, viewModel)
            15 -> ComposeShapeHelpers.postEvent(value as Boolean, 11, viewModel)
            16 -> ComposeShapeHelpers.postEvent(value as Boolean, 12, viewModel)
            17 -> ComposeShapeHelpers.postEvent(value as Boolean, 8, viewModel)
            18 -> ComposeShapeHelpers.postEvent(value as Boolean, 10, viewModel)
            19 -> ComposeShapeHelpers.postEvent(value as Boolean, 9, viewModel)
            20 -> ComposeShapeHelpers.postEvent(value as Boolean, 16, viewModel)
            21 -> ComposeShapeHelpers.postEvent(value as Boolean, 13, viewModel)
            22 -> ComposeShapeHelpers.postEvent(value as Boolean, 17, viewModel)
            // From command 23 on, the selection indices run downward from 23 to 19, while 25 and
            // the fallback 24 sit among them.
            23 -> viewModel.onEvent(FilterSelection(value as String, 23))
            24 -> viewModel.onEvent(FilterSelection(value as String, 22))
            25 -> viewModel.onEvent(FilterSelection(value as String, 25))
            26 -> viewModel.onEvent(FilterSelection(value as String, 21))
            27 -> viewModel.onEvent(FilterSelection(value as String, 20))
            28 -> viewModel.onEvent(FilterSelection(value as String, 19))
            else -> viewModel.onEvent(FilterSelection(value as String, 24))
        }
    }
}
