/*
 * Fills a dropdown menu column with a reset entry followed by one entry per string in the filter
 * state's options. Reading filterState.value during composition makes the menu recompose when the
 * options change. Each entry's callback receives the view model and the shared menuExpanded state.
 */
package com.alnotec.mobile.ui.screens.filter

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import app.filter.callbacks.ApplyFilterAction
import app.filter.callbacks.ResetVedFilterAction

@OptIn(ExperimentalMaterial3Api::class)
internal class VedFilterScreenMenu(
    private val menuExpanded: MutableState<Boolean>,
    private val filterState: State<FilterState>,
    private val viewModel: VedFilterViewModel,
) {
    @Composable
    operator fun invoke(
        scope: ColumnScope,
    ) {
        DropdownMenuItem(
            text = { Text("Сбросить") },
            onClick = remember(viewModel) {
                ResetVedFilterAction(viewModel, menuExpanded, 0)
            },
        )

        // Entries keep the order of options; when options is empty, only the reset entry is shown.
        filterState.value.options.forEach { field ->
            DropdownMenuItem(
                text = { Text(field) },
                onClick = remember(viewModel, field) {
                    ApplyFilterAction(viewModel, field, menuExpanded, 0)
                },
            )
        }
    }
}
