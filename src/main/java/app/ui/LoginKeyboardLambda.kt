/*
 * One callable reused for two jobs chosen by mode: modes 0 to 2 copy a Float State into a graphics
 * layer's alpha, and every other mode submits login through the view model.
 */
package app.ui

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import com.alnotec.mobile.ui.screens.login.LoginViewModel

/** Режимы 0–2 задают прозрачность слоя, остальные отправляют форму входа с клавиатуры. */
class LoginKeyboardLambda(
    val target: Any,
    val mode: Int,
) : (Any?) -> Unit {
    override fun invoke(scope: Any?) {
        when (mode) {
            0 -> {
                // Target and scope are untyped, so each branch casts them, and pairing a mode with
                // the wrong arguments throws ClassCastException when invoked.
                val state = target as State<Float>
                val graphicsScope = scope as GraphicsLayerScope
                graphicsScope.alpha = state.value
            }
            1 -> {
                val state = target as State<Float>
                val graphicsScope = scope as GraphicsLayerScope
                graphicsScope.alpha = state.value
            }
            2 -> {
                val state = target as State<Float>
                val graphicsScope = scope as GraphicsLayerScope
                graphicsScope.alpha = state.value
            }
            else -> {
                val vm = target as LoginViewModel
                vm.submitLogin()
            }
        }
    }
}
