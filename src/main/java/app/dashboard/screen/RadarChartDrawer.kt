/*
 * Draws a radar chart with one axis per side. The layers are four polygon rings, spokes from the
 * centre, a filled and outlined polygon for the values, a dot at each value vertex, and a text
 * label beyond each spoke. Every layer walks the same angle list, so value i and its label belong
 * to the axis at angle i. Values are read by index for each axis, so values must hold at least
 * sides entries.
 */
package app.dashboard.screen

import android.graphics.Paint
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.cos
import kotlin.math.sin

/**
 * Радарная (паутинчатая) диаграмма. Каждое значение ограничивается
 * диапазоном [0..1] и умножается на progress.
 */
internal class RadarChartDrawer(
    private val sides: Int,
    private val gridColor: Color,
    private val lineColor: Color,
    private val labelPaint: Paint,
    private val values: List<Pair<String, Float>>,
    private val progress: Float,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val cx = scope.size.width / 2f
        val cy = scope.size.height / 2f
        // 24 dp is kept free around the grid for labels. For example, a 300x200 px canvas at
        // density 1 gives a radius of 100 - 24 = 76.
        val radius = minOf(scope.size.width, scope.size.height) / 2f - with(scope) { 24.dp.toPx() }
        val fullTurn = 2f * Math.PI.toFloat()
        val startAngle = -Math.PI.toFloat() / 2f

        // Axes are evenly spaced, starting straight up at -π/2. Because screen y grows downward,
        // increasing angles run clockwise. With sides 4 the angles are -90, 0, 90 and 180 degrees.
        val angles = (0 until sides).map { i -> i * fullTurn / sides + startAngle }

        // 4 концентрические сетки
        for (level in 1..4) {
            // The rings sit at a quarter, a half, three quarters and the full radius.
            val r = radius * level / 4f
            val path = Path()
            angles.forEachIndexed { i, a ->
                val x = cx + r * cos(a)
                val y = cy + r * sin(a)
                // The first vertex starts the path and the rest extend it; close() then joins the
                // last vertex back to the first.
                if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
            }
            path.close()
            scope.drawPath(
                path = path,
                color = gridColor.copy(alpha = 0.35f),
                style = Stroke(width = with(scope) { 1.dp.toPx() }),
            )
        }
        // Радиальные линии от центра к вершинам
        for (a in angles) {
            scope.drawLine(
                color = gridColor.copy(alpha = 0.5f),
                start = Offset(cx, cy),
                end = Offset(cx + radius * cos(a), cy + radius * sin(a)),
                strokeWidth = with(scope) { 1.dp.toPx() },
            )
        }
        // Залитый многоугольник значений
        val valuePath = Path()
        angles.forEachIndexed { i, a ->
            val v = values[i].second.coerceIn(0f, 1f) * progress
            // Values outside 0..1 are clamped first, so the polygon never passes the outer ring. A
            // value of 0.6 at progress 0.5 plots at 0.3 of the radius.
            val r = radius * v
            val x = cx + r * cos(a)
            val y = cy + r * sin(a)
            if (i == 0) valuePath.moveTo(x, y) else valuePath.lineTo(x, y)
        }
        valuePath.close()
        // The fill is drawn first at 25% alpha, then the full-colour outline over it.
        scope.drawPath(valuePath, color = lineColor.copy(alpha = 0.25f))
        scope.drawPath(valuePath, color = lineColor, style = Stroke(width = with(scope) { 2.dp.toPx() }))

        // Точки на вершинах
        angles.forEachIndexed { i, a ->
            val v = values[i].second.coerceIn(0f, 1f) * progress
            // Dots use the same clamped, progress-scaled position as the polygon vertices, so they
            // sit on its corners.
            val x = cx + radius * v * cos(a)
            val y = cy + radius * v * sin(a)
            scope.drawCircle(lineColor, radius = with(scope) { 3.dp.toPx() }, center = Offset(x, y))
        }

        // Подписи на концах осей
        labelPaint.textSize = with(scope) { 10.sp.toPx() }
        angles.forEachIndexed { i, a ->
            val r = radius + with(scope) { 12.dp.toPx() }
            val x = cx + r * cos(a)
            val y = cy + r * sin(a) + with(scope) { 4.dp.toPx() }
            scope.drawContext.canvas.nativeCanvas.drawText(values[i].first, x, y, labelPaint)
        }
    }
}
