/*
 * Draws a loading placeholder list. One infinite transition produces a single alpha value that
 * every row reads, so all rows pulse together. Each row is a rounded box filled with the theme's
 * onSurface colour at a reduced alpha.
 */
package com.alnotec.mobile.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Заглушка списка на время загрузки: [rowsCount] мерцающих строк высотой [rowHeight]. */
@Composable
fun ShimmerEffect(rowsCount: Int, rowHeight: Dp = 72.dp) {
    // The alpha moves linearly from 0.3 to 0.8 over 800 ms, then back again, repeating for as long
    // as the placeholder is composed.
    val alpha by rememberInfiniteTransition(label = "shimmer").animateFloat(
        initialValue = 0.3f,
        targetValue = 0.8f,
        animationSpec = infiniteRepeatable(tween(800, easing = LinearEasing), RepeatMode.Reverse),
        label = "shimmerAlpha",
    )
    Column(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // A rowsCount of 0 or less draws no rows, leaving only the padded, empty Column.
        repeat(rowsCount) {
            // copy replaces onSurface's own alpha with alpha × 0.15, which ranges from 0.045 to
            // 0.12, so the rows stay faint.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(rowHeight)
                    .background(
                        MaterialTheme.colorScheme.onSurface.copy(alpha = alpha * 0.15f),
                        RoundedCornerShape(12.dp),
                    )
            )
        }
    }
}
