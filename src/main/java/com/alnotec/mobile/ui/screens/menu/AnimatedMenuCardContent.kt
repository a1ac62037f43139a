/*
 * Draws one menu card's face from a MenuItem: a vertical gradient fills the space given to it, and
 * a centered column holds a round translucent badge around the item's icon with the item's title
 * beneath. The class holds the item and is called like a composable function. invoke must run
 * inside a ColumnScope, which it enters with run before laying anything out.
 */
package com.alnotec.mobile.ui.screens.menu

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

private class AnimatedMenuCardContent(private val menuItem: MenuItem) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        scope.run {
            // The gradient runs top to bottom through menuItem.colors. Compose's linear gradient
            // rejects a list shorter than two colors when no stops are given, so each MenuItem
            // needs at least two. Padding comes after background, so the gradient reaches the
            // card's edges while the content is inset 12 dp.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            colors = menuItem.colors,
                        ),
                    )
                    .padding(12.dp),
                contentAlignment = Alignment.Center,
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center,
                ) {
                    Box(
                        modifier = Modifier
                            .size(48.dp)
                            .clip(CircleShape)
                            .background(Color.White.copy(alpha = 0.25f)),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The title doubles as the icon's accessibility description. A 28 dp icon
                        // inside the 48 dp badge leaves a 10 dp ring on each side.
                        Icon(
                            imageVector = menuItem.icon,
                            contentDescription = menuItem.title,
                            modifier = Modifier.size(28.dp),
                            tint = Color.White,
                        )
                    }
                    Spacer(modifier = Modifier.height(10.dp))
                    // Long titles wrap to at most two lines and are cut after that.
                    Text(
                        text = menuItem.title,
                        color = Color.White,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                        maxLines = 2,
                        style = MaterialTheme.typography.labelLarge,
                    )
                }
            }
        }
    }
}
