/*
 * Lays out seven toggle switches for a filter section inside the caller's Column: three rows of
 * two equal-width switches and one switch on its own. Each switch takes its checked flag from the
 * shared FilterState. Each change goes to a callback object built from the view model and a
 * distinct integer from 1 to 7, so one callback type serves every switch.
 */
package com.alnotec.mobile.ui.screens.filter

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.filter.callbacks.VedFilterToggleCallback as Callback_CompactSwitch_CompactSwitch

/**
 * Reading filterState.value inside this composable subscribes it, so any FilterState change
 * recomposes all seven switches.
 */
@Composable
fun ColumnScope.VedFilterSectionContent(viewModel: VedFilterViewModel, filterState: State<FilterState>) {
    // Both switches use weight 1f, so they split the row width equally after the 16 dp gap.
    Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        // remember keyed on viewModel keeps the same callback instance across recompositions and
        // rebuilds it only when a different view model is passed in.
        CompactSwitch(
            label = "Отключённые",
            checked = filterState.value.disabled,
            modifier = Modifier.weight(1f),
            onCheckedChange = remember(viewModel) { Callback_CompactSwitch_CompactSwitch(viewModel, 1) }
        )
        CompactSwitch(
            label = "Предписания",
            checked = filterState.value.prescriptions,
            modifier = Modifier.weight(1f),
            onCheckedChange = remember(viewModel) { Callback_CompactSwitch_CompactSwitch(viewModel, 2) }
        )
    }
    Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        CompactSwitch(
            label = "Льготники",
            checked = filterState.value.beneficiaries,
            modifier = Modifier.weight(1f),
            onCheckedChange = remember(viewModel) { Callback_CompactSwitch_CompactSwitch(viewModel, 3) }
        )
        CompactSwitch(
            label = "Вынос",
            checked = filterState.value.relocation,
            modifier = Modifier.weight(1f),
            onCheckedChange = remember(viewModel) { Callback_CompactSwitch_CompactSwitch(viewModel, 4) }
        )
    }
    // This switch sits directly in the ColumnScope with no weight, so it takes its own line rather
    // than half a row.
    CompactSwitch(
        label = "Кондоминиумы",
        checked = filterState.value.condominiums,
        onCheckedChange = remember(viewModel) { Callback_CompactSwitch_CompactSwitch(viewModel, 5) }
    )
    Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        CompactSwitch(
            label = "Bot (Да)",
            checked = filterState.value.botYes,
            modifier = Modifier.weight(1f),
            onCheckedChange = remember(viewModel) { Callback_CompactSwitch_CompactSwitch(viewModel, 6) }
        )
        CompactSwitch(
            label = "Bot (Нет)",
            checked = filterState.value.botNo,
            modifier = Modifier.weight(1f),
            onCheckedChange = remember(viewModel) { Callback_CompactSwitch_CompactSwitch(viewModel, 7) }
        )
    }
}
