package com.alnotec.mobile.ui.screens.peldelix

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import com.alnotec.mobile.domain.model.Vedomost

class PeldelixRowItemContent(
    private val items: List<PeldelixItem>,
    private val state: State<PeldelixState>,
    private val viewModel: PeldelixViewModel,
    private val onRowDouble: (Vedomost) -> Unit
) {
    @Composable
    fun LazyItemScope.content(index: Int) {
        val item = items[index]
        val vedomost = item.vedomost
        val pokaz = item.pokaz
        // Pair of counters for this consumer, if any
        val counts = state.value.pokazCounts[vedomost.conscode]
        // Lets the click lambda read the latest item, since that lambda is only rebuilt when
        // item.key changes.
        val currentItem = rememberUpdatedState(item)
        val onRowClick = remember(item.key) {
            { viewModel.selectItem(currentItem.value) }
        }
        val conscode = vedomost.conscode
        val currentVedomost = rememberUpdatedState(vedomost)
        val currentOnRowDouble = rememberUpdatedState(onRowDouble)
        val onRowDoubleClick = remember(conscode) {
            { currentOnRowDouble.value(currentVedomost.value) }
        }
        // Missing counters for this conscode show as zero; a row is selected when its key matches
        // the selected item's.
        // The pair is (meters, meters read); the row takes the read count first.
        SubscriberRow(
            vedomost,
            pokaz,
            item.key == state.value.selectedItem?.key,
            counts?.second ?: 0,
            counts?.first ?: 0,
            state.value.rowMode,
            onRowClick,
            onRowDoubleClick
        )
    }
}
