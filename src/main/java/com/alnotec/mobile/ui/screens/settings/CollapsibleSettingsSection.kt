/*
 * Draws a settings section whose header row (icon, bold title and arrow, all in one tint) shows or
 * hides a body below it. It holds no state of its own: the caller owns expanded and must flip it
 * inside onClick. The body passes content through SettingsSectionBody, and AnimatedVisibility then
 * shows or hides the result.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun ColumnScope.SettingsSectionContent(
    onClick: () -> Unit,
    expanded: Boolean,
    icon: ImageVector,
    tint: Color,
    title: String,
    content: @Composable ColumnScope.() -> Unit
) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top) {
        // Clickable comes before padding, so the padded area around the header is part of the tap
        // target.
        Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, null, Modifier.size(26.dp), tint = tint)
            Spacer(Modifier.width(12.dp))
            // Weight 1f gives the title all the width left after the icon and spacer, which pushes
            // the arrow to the row's end.
            Text(title, Modifier.weight(1f), color = tint, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
            // While expanded, the arrow is turned 180 degrees. Its content description switches
            // between the Russian words for collapse and expand to match the state.
            Icon(Icons.Filled.ExpandMore, if (expanded) "Свернуть" else "Развернуть", Modifier.rotate(if (expanded) 180f else 0f), tint = tint)
        }
        // The body lays the content out in its own padded Column; emitted straight into
        // AnimatedVisibility, the rows would be stacked on top of each other.
        AnimatedVisibility(visible = expanded) { with(SettingsSectionBody(content)) { invoke() } }
    }
}
