/*
 * Draws a full-width header strip above the prom list, with a business icon and a fixed label on
 * the left and the current item count at the right end. Every element uses the accent colour from
 * ContentAccents. The background uses that same colour at 8% alpha, so the strip is only faintly
 * shaded. The count comes from the shared PromUiState read during composition.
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
import androidx.compose.material.icons.filled.Business
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.alnotec.mobile.ui.theme.ContentAccents

class PromStatusHeaderContent(
    private val accents: ContentAccents,
    private val uiState: State<PromUiState>,
) {

    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(accents.accent.copy(alpha = 0.08f))
                .padding(horizontal = 12.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With a null contentDescription, accessibility services skip the icon, and the text
            // label beside it carries the meaning.
            Icon(
                imageVector = Icons.Filled.Business,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = accents.accent,
            )
            Spacer(modifier = Modifier.width(6.dp))
            Text(
                text = "Список (договоры)",
                style = MaterialTheme.typography.labelLarge,
                color = accents.accent,
                fontWeight = FontWeight.Bold,
            )
            // Weight 1f makes this spacer take all leftover width in the Row, which pushes the
            // count to the right edge.
            Spacer(modifier = Modifier.weight(1f))
            // Because uiState.value is read here, the header recomposes whenever the state
            // changes, which keeps the count in step with items.
            Text(
                text = uiState.value.items.size.toString(),
                style = MaterialTheme.typography.labelSmall,
                color = accents.accent
            )
        }
    }
}
