/*
 * Fills a dropdown menu with one entry for each QuickFilterField and shows the currently selected
 * field in bold. Clicking an entry first closes the menu through the shared expanded state, then
 * passes the chosen field to onSelect.
 */
package com.alnotec.mobile.ui.screens.peldelix

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

class QuickFilterMenuContent(
    private val onSelect: (QuickFilterField) -> Unit,
    private val selected: QuickFilterField,
    private val expanded: MutableState<Boolean>
) {
    @Composable
    fun ColumnScope.content() {
        for (field in QuickFilterField.entries) {
            // The click lambda is remembered per onSelect and field pair, so it is rebuilt only
            // when one of those changes.
            val onClick = remember(onSelect, field) {
                {
                    expanded.value = false
                    onSelect(field)
                }
            }
            DropdownMenuItem(
                text = {
                    Text(
                        field.label,
                        fontSize = 15.sp,
                        fontWeight = if (field == selected) FontWeight.Bold else FontWeight.Normal
                    )
                },
                onClick = onClick
            )
        }
    }
}
