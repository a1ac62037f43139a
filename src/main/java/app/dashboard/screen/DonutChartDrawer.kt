/*
 * Draws a donut chart: a full grey ring, then one coloured arc per segment with a positive count,
 * laid end to end clockwise from the top. Each arc's length is its count's share of total, times
 * progress, so animating progress from 0 to 1 grows the coloured part around the ring.
 */
package app.dashboard.screen

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp

/**
 * Кольцевая диаграмма: серый фон и цветные сегменты,
 * пропорциональные своему количеству относительно total.
 */
internal class DonutChartDrawer(
    private val segments: List<Pair<Int, Color>>,
    private val strokeWidth: Dp,
    private val progress: Float,
    private val total: Int,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val stroke = with(scope) { strokeWidth.toPx() }
        // Strokes are centred on the arc path, so the box is inset by half the stroke on every
        // side to keep the ring inside the canvas.
        val inset = stroke / 2f
        val size = Size(
            scope.size.width - stroke,
            scope.size.height - stroke,
        )
        val topLeft = Offset(inset, inset)

        // Серый track - полный круг
        scope.drawArc(
            color = Color(0xFFEEEEEE),
            startAngle = -90f,
            sweepAngle = 360f,
            useCenter = false,
            topLeft = topLeft,
            size = size,
            style = Stroke(width = stroke),
        )

        // Example: progress 0.5, total 10, counts 4 and 6 give sweeps of 72 and 108 degrees,
        // running from -90 (top) through -18 to 90.
        val totalSweep = progress.coerceIn(0f, 1f) * 360f
        var startAngle = -90f
        for ((count, color) in segments) {
            // Segments with zero or negative counts are skipped without moving startAngle, so the
            // next arc starts where the previous one ended.
            if (count <= 0) continue
            val sweep = totalSweep * count / total
            scope.drawArc(
                color = color,
                startAngle = startAngle,
                sweepAngle = sweep,
                useCenter = false,
                topLeft = topLeft,
                size = size,
                style = Stroke(width = stroke),
            )
            startAngle += sweep
        }
    }
}
