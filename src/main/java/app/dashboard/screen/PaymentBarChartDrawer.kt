/*
 * Draws a pseudo-3D bar chart of payment amounts per day on a Compose canvas. Each day gets an
 * equal share of the width, with a centred bar scaled against maxAmount. Every bar has a shaded
 * side face and top face offset up and to the right, an amount label above, and the day number
 * along the bottom. scale multiplies every bar height, and 1 gives full proportional height. Both
 * Paint objects have their text size changed on every draw.
 */
package app.dashboard.screen

import android.graphics.Paint
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alnotec.mobile.domain.model.PaymentDay

class PaymentBarChartDrawer(
    private val days: List<PaymentDay>,
    private val maxAmount: Float,
    private val scale: Float,
    private val barColor: Color,
    private val amountPaint: Paint,
    private val dayPaint: Paint,
) : (DrawScope) -> Unit {

    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            val chartBottom = size.height - 28.dp.toPx()
            val chartTop = 18.dp.toPx()
            val drawHeight = chartBottom - chartTop
            // With no days the slot width becomes infinite, but the loop below then draws nothing.
            val slotWidth = size.width / days.size
            val barWidth = slotWidth * 0.65f
            val depth = 4.dp.toPx()
            val depthX = 4.dp.toPx()

            days.forEachIndexed { index, day ->
                val barHeight = (day.amount.toFloat() / maxAmount) * drawHeight * scale
                // The bar fills 65% of its slot, so 17.5% of the slot is left on each side.
                val left = index * slotWidth + (slotWidth - barWidth) / 2
                val right = left + barWidth
                val top = chartTop + drawHeight - barHeight

                // side face of the 3D bar
                drawRect(barColor.copy(alpha = 0.4f),
                    topLeft = Offset(right, top - depth), size = Size(depthX, barHeight))

                // top face of the 3D bar
                val topPath = Path().apply {
                    moveTo(left, top); lineTo(left + depthX, top - depth)
                    lineTo(right + depthX, top - depth); lineTo(right, top); close()
                }
                drawPath(topPath, barColor.copy(alpha = 0.6f))

                drawRoundRect(
                    brush = Brush.verticalGradient(listOf(barColor, barColor.copy(alpha = 0.7f))),
                    topLeft = Offset(left, top), size = Size(barWidth, barHeight),
                    cornerRadius = CornerRadius(2.dp.toPx()))

                // Amounts of 1000 and above are shown divided by 1000 with a к suffix.
                val amountText = if (day.amount >= 1000) "${day.amount / 1000}к" else "${day.amount}"
                amountPaint.textSize = 8.sp.toPx()
                drawContext.canvas.nativeCanvas.drawText(amountText, left + barWidth / 2,
                    top - 4.dp.toPx(), amountPaint)
                dayPaint.textSize = 10.sp.toPx()
                drawContext.canvas.nativeCanvas.drawText("${day.day}",
                    left + barWidth / 2, size.height - 4.dp.toPx(), dayPaint)
            }
        }
    }
}
