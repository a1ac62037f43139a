/*
 * Renders a read-only dropdown field for picking a filter, inside an ExposedDropdownMenuBox scope
 * supplied by the caller. The field text and the menu entries both come from filterState, and the
 * caller-owned expandedState decides whether the menu is open. Every menu click calls
 * VedFilterViewModel and then writes false to expandedState to close the menu.
 */
package com.alnotec.mobile.ui.screens.filter

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ExposedDropdownMenuBoxScope.VedFilterDropdownBox(
    filterState: State<FilterState>,
    expandedState: MutableState<Boolean>,
    viewModel: VedFilterViewModel,
) {
    // A blank selectedText, for example "" or spaces, shows the fixed default label instead.
    val displayText = filterState.value.selectedText.ifBlank { "Все марки" }

    // The field is disabled and read-only, so its text changes only through filterState;
    // menuAnchor positions the menu against it.
    OutlinedTextField(
        value = displayText,
        onValueChange = {},
        modifier = Modifier
            .menuAnchor()
            .fillMaxWidth(),
        enabled = false,
        readOnly = true,
        textStyle = TextStyle(fontSize = 18.sp),
        label = { VedFilterLabel() },
        trailingIcon = {
            ExposedDropdownMenuDefaults.TrailingIcon(expanded = expandedState.value)
        },
        shape = RoundedCornerShape(12.dp),
    )

    ExposedDropdownMenu(
        expanded = expandedState.value,
        onDismissRequest = { expandedState.value = false },
    ) {
        // This fixed first entry clears all selections rather than applying a single item.
        DropdownMenuItem(
            text = { VedFilterAllItemsLabel() },
            onClick = {
                viewModel.resetSelections()
                expandedState.value = false
            }
        )
        // Adds one entry for each element of selectedItems, so an empty list leaves only the reset
        // entry.
        filterState.value.selectedItems.forEach { item ->
            DropdownMenuItem(
                text = { DropdownItemLabel(item) },
                onClick = {
                    viewModel.applyFilter(item)
                    expandedState.value = false
                }
            )
        }
    }
}
