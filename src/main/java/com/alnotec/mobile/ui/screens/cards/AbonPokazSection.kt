/*
 * Renders the meter section card: an empty-state message when the list is empty, otherwise one
 * AbonMeterItem per Pokaz with dividers between items.
 */
package com.alnotec.mobile.ui.screens.cards

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.alnotec.mobile.domain.model.Pokaz
import com.alnotec.mobile.ui.theme.surfaceColor

@Composable
internal fun AbonPokazSection(pokazList: List<Pokaz>) {
    AbonSection(
        title = "Приборы учёта",
        icon  = Icons.Filled.Speed,
        tint  = surfaceColor,
    ) {
        // This message also shows before the first database emission, because CardAbonScreen
        // collects the meter Flow with an empty list as its initial value.
        if (pokazList.isEmpty()) {
            Text("Нет приборов учёта", style = MaterialTheme.typography.bodyMedium,
                 color = MaterialTheme.colorScheme.onSurfaceVariant)
        } else {
            pokazList.forEachIndexed { idx, pokaz ->
                AbonMeterItem(pokaz)
                // Only gaps get a divider, so three meters produce two dividers and a single meter
                // produces none.
                if (idx < pokazList.lastIndex) {
                    HorizontalDivider(
                        modifier  = Modifier.padding(vertical = 6.dp),
                        color     = MaterialTheme.colorScheme.outlineVariant,
                    )
                }
            }
        }
    }
}
