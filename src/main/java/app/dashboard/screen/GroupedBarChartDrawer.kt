/*
 * Draws two series of values keyed by integer labels onto one chart, then writes each label along
 * the bottom. Both series use the same minX, maxX, chartWidth, groupWidth and barGap, so their
 * bars line up by label. The primary series is passed to drawDynamicsSeries first, then the
 * secondary. The bottom 28 dp is kept free for the label text.
 */
package app.dashboard.screen

import android.graphics.Paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alnotec.mobile.ui.screens.dashboard.chartX
import com.alnotec.mobile.ui.screens.dashboard.drawDynamicsSeries

/** Столбчатая диаграмма двух серий с подписями по оси X. */
internal class GroupedBarChartDrawer(
    private val labels: List<Int>,
    private val primaryColor: Color,
    private val secondaryColor: Color,
    private val labelPaint: Paint,
    private val primaryValues: Map<Int, Int>,
    private val groupWidth: Float,
    private val barGap: Float,
    private val secondaryValues: Map<Int, Int>,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val bottomPadding = with(scope) { 28.dp.toPx() }
        val chartHeight = scope.size.height - bottomPadding
        val chartWidth = scope.size.width
        // With no labels nothing is drawn. The check also protects the first() and last() calls
        // below.
        if (labels.isEmpty()) return
        val minX = labels.first().toFloat()
        // maxX holds the span between the first and last label, not the largest label. It is
        // floored at 1, so a single label still gives a span of 1. For example, labels 3..9 give
        // minX 3 and maxX 6.
        val maxX = (labels.last() - labels.first()).toFloat().coerceAtLeast(1f)
        val h = with(scope) { 3.dp.toPx() }
        val r = with(scope) { 3.dp.toPx() }

        // Only labels that have an entry in the map become points, so missing labels are dropped
        // rather than drawn as zero. The points keep label order.
        val primaryPoints = labels.mapNotNull { label ->
            primaryValues[label]?.let { label to it }
        }
        drawDynamicsSeries(
            scope, chartHeight, minX, maxX, chartWidth,
            groupWidth, barGap, h, r, primaryPoints,
            primaryColor,
        )
        val secondaryPoints = labels.mapNotNull { label ->
            secondaryValues[label]?.let { label to it }
        }
        drawDynamicsSeries(
            scope, chartHeight, minX, maxX, chartWidth,
            groupWidth, barGap, h, r, secondaryPoints,
            secondaryColor,
        )
        // The text size is set on the shared Paint on every draw, so it follows the current
        // density.
        labelPaint.textSize = with(scope) { 9.sp.toPx() }
        for (label in labels) {
            val xPos = chartX(minX, maxX, chartWidth, scope, label)
            // Each label is drawn 4 dp above the bottom edge, at the x that chartX returns;
            // horizontal alignment comes from the paint.
            scope.drawContext.canvas.nativeCanvas.drawText(
                label.toString(), xPos, scope.size.height - with(scope) { 4.dp.toPx() },
                labelPaint,
            )
        }
    }
}
