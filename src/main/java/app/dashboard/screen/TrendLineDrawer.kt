package app.dashboard.screen

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

/**
 * Рисует трендовую линию с заливкой под кривой.
 */
internal class TrendLineDrawer(
    private val values: List<Long>,
    private val color: Color,
    private val maximum: Float,
    private val scale: Float,
) : (DrawScope) -> Unit {
    /**
     * The first value sits at x = 0 and, when there are several, the last at x = width. Each point's height is its share of
     * maximum times scale.
     */
    override fun invoke(scope: DrawScope) {
        val width = scope.size.width
        val height = scope.size.height
        val stepX = if (values.size > 1) width / (values.size - 1) else 0f
        val path = Path()
        values.forEachIndexed { i, value ->
            val x = stepX * i
            // Y grows downward. With scale 1, value 0 gives y = height (bottom) and value =
            // maximum gives y = 0 (top).
            val y = height - (value.toFloat() / maximum) * height * scale
            if (i == 0) {
                path.moveTo(x, y)
            } else {
                path.lineTo(x, y)
            }
        }
        // Dropping to the bottom corners closes the area under the curve for the fill.
        val closed = Path().apply {
            addPath(path)
            lineTo(width, height)
            lineTo(0f, height)
            close()
        }
        // The fill is drawn before the stroke so the line stays on top.
        scope.drawPath(closed, color = color.copy(alpha = 0.18f))
        scope.drawPath(
            path = path,
            color = color,
            style = Stroke(width = with(scope) { 1.5.dp.toPx() }, cap = StrokeCap.Round),
        )
    }
}
