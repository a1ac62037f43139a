/*
 * Shows one centered bold line that gives the selected prom's position in the list, or the item
 * count when nothing is selected. The class keeps the screen's PromUiState as a State and reads it
 * inside invoke, so any change to items or selectedProm recomposes the counter.
 */
package com.alnotec.mobile.ui.screens.prom

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class PromCounterContent(
    private val uiState: State<PromUiState>,
) {

    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Position of the selected item, or the total count when nothing is selected.
            val counterText = if (uiState.value.selectedProm != null) {
                // Items are matched by wcode rather than by instance, and indexOfFirst returns -1
                // when no item has that code.
                val index = uiState.value.items.indexOfFirst { it.wcode == uiState.value.selectedProm?.wcode }
                // For example, a selection at index 2 of 5 items shows "3 из 5". A selection no
                // longer in items falls back to the total.
                if (index >= 0) "${index + 1} из ${uiState.value.items.size}" else "Всего: ${uiState.value.items.size}"
            } else {
                "Всего: ${uiState.value.items.size}"
            }

            Text(
                text = counterText,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
        }
    }
}
