/*
 * Turns a value from a filter control into an event for PromFilterViewModel, using the command
 * code fixed at construction to pick the event kind and its index. String values become
 * FilterSelection events and Boolean values become FilterToggle events. The command codes do not
 * match the indices they send, so command 0 sends index 4.
 */
package app.filter.callbacks

import com.alnotec.mobile.ui.screens.filter.PromFilterViewModel

class PromFilterCallback(
    private val viewModel: PromFilterViewModel,
    private val command: Int,
) : Function1<Any?, Unit> {

    /**
     * A null value, or one of the wrong type for the branch, makes the cast throw.
     */
    override fun invoke(value: Any?) {
        // Any command outside 0 to 11, negatives included, falls to the last branch and sends
        // selection index 5.
        when (command) {
            0 -> viewModel.onEvent(
                FilterSelection(value as String, 4),
            )

            1 -> viewModel.onEvent(
                FilterSelection(value as String, 0),
            )

            2 -> viewModel.onEvent(
                FilterSelection(value as String, 1),
            )

            3 -> viewModel.onEvent(
                FilterSelection(value as String, 3),
            )

            4 -> viewModel.onEvent(
                FilterSelection(value as String, 2),
            )

            5 -> viewModel.onEvent(
                FilterSelection(value as String, 8),
            )

            6 -> viewModel.onEvent(
                FilterSelection(value as String, 6),
            )

            // Commands 7 to 10 are the only ones that expect a Boolean, and they send toggle
            // indices 0, 2, 1 and 3.
            7 -> viewModel.onEvent(
                FilterToggle(value as Boolean, 0),
            )

            8 -> viewModel.onEvent(
                FilterToggle(value as Boolean, 2),
            )

            9 -> viewModel.onEvent(
                FilterToggle(value as Boolean, 1),
            )

            10 -> viewModel.onEvent(
                FilterToggle(value as Boolean, 3),
            )

            11 -> viewModel.onEvent(
                FilterSelection(value as String, 7),
            )

            else -> viewModel.onEvent(
                FilterSelection(value as String, 5),
            )
        }
    }
}
