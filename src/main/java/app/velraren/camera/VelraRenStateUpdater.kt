package app.velraren.camera

import androidx.compose.runtime.MutableState
import com.alnotec.mobile.ui.screens.velraren.VelraRenViewModel
import kotlinx.coroutines.flow.update

// Mode 0 stores a captured path in the view model's state; any other mode
// writes a Boolean into the target state.
class VelraRenStateUpdater(
    val target: Any,
    val mode: Int,
) : (Any?) -> Unit {
    
    /**
     * A target or value whose type does not match the mode throws a ClassCastException.
     */
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val viewModel = target as VelraRenViewModel
                val path = value as String
                // The path is written to capturedPath. copy keeps the other fields, and update
                // retries if the state changes at the same time.
                viewModel.uiState.update { state -> state.copy(capturedPath = path) }
            }
            else -> {
                // A null value throws here, because the cast is to a non-null Boolean.
                @Suppress("UNCHECKED_CAST")
                (target as MutableState<Boolean>).value = value as Boolean
            }
        }
    }
}
