/*
 * Sets a graphics layer's scale on both axes to the product of two Float states and its alpha from
 * a third, so base 1.2 and scale 0.5 give 0.6.
 */
package app.ui.menu

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

class GraphicsScaleAlphaLambda(
    val scaleBase: State<Float>,
    val scaleState: State<Float>,
    val alphaState: State<Float>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.scaleX = scaleBase.value * scaleState.value
        scope.scaleY = scaleBase.value * scaleState.value
        scope.alpha = alphaState.value
    }
}
