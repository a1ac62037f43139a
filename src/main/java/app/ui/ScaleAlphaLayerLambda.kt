/*
 * Drives a graphics layer from two Float states: mode 0 scales both axes by their product, and any
 * other mode uses the first as alpha and the second as the Y offset.
 */
package app.ui

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

/** Режим 0 задаёт масштаб слоя, остальные режимы задают прозрачность и сдвиг по Y. */
class ScaleAlphaLayerLambda(
    val factorState: State<Float>,
    val sizeState: State<Float>,
    val mode: Int,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        when (mode) {
            0 -> {
                // For example, factor 0.5 and size 2.0 give a scale of 1.0 on both axes.
                scope.scaleX = factorState.value * sizeState.value
                scope.scaleY = factorState.value * sizeState.value
            }
            else -> {
                scope.alpha = factorState.value
                scope.translationY = sizeState.value
            }
        }
    }
}
