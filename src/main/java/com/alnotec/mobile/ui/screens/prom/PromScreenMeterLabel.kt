/*
 * Draws a full-width strip that labels the meter section: a speed icon and a bold caption in the
 * accent colour, then the selected meter's number in the primary colour. The number appears only
 * when a meter is selected. The state's value is read during composition, so the number appears or
 * disappears as selectedProm changes.
 */
package com.alnotec.mobile.ui.screens.prom

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.alnotec.mobile.ui.theme.ContentAccents

@Composable
internal fun PromScreenMeterLabel(
    accents: ContentAccents,
    uiState: State<PromUiState>,
) {
    // The background is the accent at 10% alpha, so the strip matches the icon and text accent.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(accents.accent.copy(alpha = 0.1f))
            .padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null contentDescription keeps the icon out of accessibility output, so the caption
        // beside it carries the meaning.
        Icon(
            imageVector = Icons.Filled.Speed,
            contentDescription = null,
            tint = accents.accent,
            modifier = Modifier.size(16.dp),
        )
        Spacer(Modifier.width(6.dp))
        Text(
            text = "Прибор учёта",
            style = MaterialTheme.typography.labelLarge,
            fontWeight = FontWeight.Bold,
            color = accents.accent,
        )
        // With no selected meter, neither the 8dp spacer nor the number is drawn, so the row ends
        // at the caption without trailing space.
        uiState.value.selectedProm?.let { prom ->
            Spacer(Modifier.width(8.dp))
            // A meter with wcode 1234 shows as №1234. The Black weight and primary colour set it
            // apart from the accent-coloured caption.
            Text(
                text = "№${prom.wcode}",
                fontSize = 12.sp,
                fontWeight = FontWeight.Black,
                color = accents.primary,
            )
        }
    }
}
