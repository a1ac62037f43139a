/*
 * Draws the main menu header as one vertically centred row, with a small circular image beside a
 * bold title.
 */
package com.alnotec.mobile.ui.screens.menu

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun MainMenuHeader(image: ImageBitmap) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The bitmap fills a 36 dp square with Crop, so its excess edges are cut off before the
        // circle clip, and the null contentDescription makes accessibility services skip it.
        Image(
            bitmap = image,
            contentDescription = null,
            modifier = Modifier
                .size(36.dp)
                .clip(CircleShape),
            contentScale = ContentScale.Crop
        )
        // Fixed 12 dp gap between the image and the title.
        Spacer(Modifier.width(12.dp))
        Text(
            "Главное меню",
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
    }
}
