/*
 * Draws a compact update-progress strip from an AppUpdateStatus. A header row holds an update
 * icon, a label with the version and a whole-number percentage, and a thin white progress bar sits
 * under it. The percentage and the bar read the same progress value, so they move together on each
 * recomposition. All content is white, so it relies on a dark or colored background supplied by
 * whatever hosts it.
 */
package com.alnotec.mobile.ui.screens.menu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

private class AppUpdateProgressStripContent(private val appUpdateStatus: AppUpdateStatus) {

    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    imageVector = Icons.Filled.SystemUpdate,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = Color.White,
                )
                Spacer(modifier = Modifier.width(8.dp))
                // The weight makes the label take all the width left over in the row, which pushes
                // the percentage to the right edge and cuts a long version string to one line.
                Text(
                    text = "Обновление ПО: ${appUpdateStatus.version}",
                    modifier = Modifier.weight(1f),
                    color = Color.White,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodySmall,
                )
                // Progress is a fraction where 1.0 means full. Multiplying by 100 and converting
                // with toInt truncates, so 0.456 shows 45% and 0.999 shows 99%.
                Text(
                    text = "${(appUpdateStatus.progress * 100).toInt()}%",
                    color = Color.White,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            // The progress is passed as a lambda, so the bar reads the value when it draws rather
            // than when it is built.
            LinearProgressIndicator(
                progress = { appUpdateStatus.progress },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(3.dp),
                color = Color.White,
                trackColor = Color.White.copy(alpha = 0.25f),
            )
        }
    }
}
