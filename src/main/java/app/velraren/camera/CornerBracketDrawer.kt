/*
 * Draws a scanning-frame overlay: a rounded outline centred on the canvas, plus L-shaped brackets
 * at its four corners. The frame is 80% of the canvas width and 35% of its height. For example, on
 * a 1000 by 2000 px canvas the frame is 800 by 700, with left 100 and top 650.
 */
package app.velraren.camera

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

class CornerBracketDrawer(
    val bracketColor: Color,
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            val frameWidth = size.width * 0.8f
            val frameHeight = size.height * 0.35f
            val left = (size.width - frameWidth) / 2f
            val top = (size.height - frameHeight) / 2f

            // Draw frame outline
            drawRoundRect(
                color = bracketColor,
                topLeft = Offset(left, top),
                size = Size(frameWidth, frameHeight),
                cornerRadius = CornerRadius(16.dp.toPx()),
                style = Stroke(width = 3.dp.toPx())
            )

            // Arms are measured from the frame's square corner points. The outline's corners are
            // rounded with a 16dp radius, so the brackets run past the curve where they meet.
            val armLength = 22.dp.toPx()
            val bracketStroke = 4.dp.toPx()

            // Draw L-brackets at corners
            val corners = listOf(
                Pair(Offset(left, top), listOf(Offset(left + armLength, top), Offset(left, top + armLength))), // Top-Left
                Pair(Offset(left + frameWidth, top), listOf(Offset(left + frameWidth - armLength, top), Offset(left + frameWidth, top + armLength))), // Top-Right
                Pair(Offset(left, top + frameHeight), listOf(Offset(left + armLength, top + frameHeight), Offset(left, top + frameHeight - armLength))), // Bottom-Left
                Pair(Offset(left + frameWidth, top + frameHeight), listOf(Offset(left + frameWidth - armLength, top + frameHeight), Offset(left + frameWidth, top + frameHeight - armLength))) // Bottom-Right
            )

            // Each corner gets two lines, so eight lines are drawn in total, each thicker than the
            // 3dp outline.
            corners.forEach { (corner, arms) ->
                arms.forEach { arm ->
                    drawLine(
                        color = bracketColor,
                        start = corner,
                        end = arm,
                        strokeWidth = bracketStroke
                    )
                }
            }
        }
    }
}
