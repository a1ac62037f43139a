/*
 * Draws a pair of bars per entry on a Compose canvas. A translucent bar shows total and a bar
 * beside it shows read, and both are scaled against the shared maxValue and scale. Each bar
 * carries its number above it, and each entry's whcode is drawn below. Slots have a fixed 60 dp
 * width instead of sharing the canvas width, so entries beyond the canvas are drawn past its right
 * edge.
 */
package app.dashboard.screen

import android.graphics.Paint
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alnotec.mobile.domain.model.SnytoPokVal

class TotalsBarChartDrawer(
    private val values: List<SnytoPokVal>,
    private val maxValue: Float,
    private val scale: Float,
    private val barColor: Color,
    private val readColor: Color,
    private val labelPaint: Paint,
) : (DrawScope) -> Unit {

    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            val slotWidth = 60.dp.toPx()
            val barWidth = slotWidth * 0.35f
            val chartBottom = size.height - 28.dp.toPx()
            val chartTop = 16.dp.toPx()
            val drawHeight = chartBottom - chartTop

            values.forEachIndexed { index, v ->
                val left = index * slotWidth + slotWidth * 0.1f

                // For example, total 80 and read 40 with maxValue 100, drawHeight 200 px and scale
                // 1 give bars of 160 px and 80 px.
                val barH = (v.total.toFloat() / maxValue) * drawHeight * scale
                drawRoundRect(barColor.copy(alpha = 0.7f),
                    topLeft = Offset(left, chartTop + drawHeight - barH),
                    size = Size(barWidth, barH),
                    cornerRadius = CornerRadius(4.dp.toPx()))

                val readH = (v.read.toFloat() / maxValue) * drawHeight * scale
                val rx = left + barWidth + 2.dp.toPx()
                drawRoundRect(readColor,
                    topLeft = Offset(rx, chartTop + drawHeight - readH),
                    size = Size(barWidth, readH),
                    cornerRadius = CornerRadius(4.dp.toPx()))

                labelPaint.textSize = 9.sp.toPx()
                drawContext.canvas.nativeCanvas.drawText(v.total.toString(),
                    left + barWidth / 2, chartTop + drawHeight - barH - 3.dp.toPx(), labelPaint)
                drawContext.canvas.nativeCanvas.drawText(v.read.toString(),
                    rx + barWidth / 2, chartTop + drawHeight - readH - 3.dp.toPx(), labelPaint)

                // The same Paint is reused, so it is left at 10 sp after drawing.
                labelPaint.textSize = 10.sp.toPx()
                drawContext.canvas.nativeCanvas.drawText("${v.whcode}",
                    index * slotWidth + slotWidth / 2,
                    size.height - 4.dp.toPx(), labelPaint)
            }
        }
    }
}
