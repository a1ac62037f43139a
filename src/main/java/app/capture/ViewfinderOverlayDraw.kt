/*
 * Draws a viewfinder overlay onto a Compose DrawScope: a dashed rounded frame centred in the
 * canvas plus a thick two-line bracket at each of its four corners. Mode 0 draws nothing.
 */
package app.capture

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

class ViewfinderOverlayDraw(
    private val mode: Int,
) : (Any?) -> Unit {
    override fun invoke(scope: Any?) {
        when (mode) {
            0 -> Unit
            else -> {
                // The box takes 86% of the width and 65% of the height and is centred: for a 1000
                // by 2000 px canvas it is 860 by 1300 px with its top-left at (70, 350).
                val drawScope = scope as DrawScope
                val boxW = drawScope.size.width * 0.86f
                val boxH = drawScope.size.height * 0.65f
                val left = (drawScope.size.width - boxW) / 2f
                val top = (drawScope.size.height - boxH) / 2f
                // The dash pattern draws 18 px on and 12 px off, starting at phase 0.
                drawScope.drawRoundRect(
                    color = Color.White.copy(alpha = 0.85f),
                    topLeft = Offset(left, top),
                    size = androidx.compose.ui.geometry.Size(boxW, boxH),
                    cornerRadius = CornerRadius(with(drawScope) { 20.dp.toPx() }),
                    style = Stroke(
                        width = with(drawScope) { 2.dp.toPx() },
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(18f, 12f), 0f),
                    ),
                )
                // Lengths are converted from dp on every draw, so the brackets keep the same
                // physical size across screen densities.
                val cornerLength = with(drawScope) { 28.dp.toPx() }
                val cornerStroke = with(drawScope) { 5.dp.toPx() }
                // Drawn after the frame, the eight bracket lines sit on top of its dashes, each
                // running cornerLength inward from a corner along one edge.
                val color = Color(0xFFFFD54F)
                // Each corner point with the two ends of its bracket lines.
                listOf(
                    Pair(Offset(left, top), listOf(Offset(left + cornerLength, top), Offset(left, top + cornerLength))),
                    Pair(Offset(left + boxW, top), listOf(Offset(left + boxW - cornerLength, top), Offset(left + boxW, top + cornerLength))),
                    Pair(Offset(left, top + boxH), listOf(Offset(left + cornerLength, top + boxH), Offset(left, top + boxH - cornerLength))),
                    Pair(Offset(left + boxW, top + boxH), listOf(Offset(left + boxW - cornerLength, top + boxH), Offset(left + boxW, top + boxH - cornerLength))),
                ).forEach { (start, ends) ->
                    ends.forEach { end ->
                        drawScope.drawLine(
                            color = color,
                            start = start,
                            end = end,
                            strokeWidth = cornerStroke,
                        )
                    }
                }
                return
            }
        }
    }
}
