package com.alnotec.mobile.ui.screens.logs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.logs.LogsListBuilder

/**
 * Content slot capturing [stateHolders], [logs], and a [selectedIndex] [MutableIntState].
 *
 * Renders the [LazyColumn] showing the log records for the currently selected tab. The list state
 * for the active tab is looked up at render time by indexing [stateHolders] with [selectedIndex].
 * The list builder is remembered and only recreated when [logs] changes.
 */
internal class LogsListContent(
    private val stateHolders: List<LazyListState>,
    private val logs: List<LogRecord>,
    private val selectedIndex: MutableIntState,
) {

    @Composable
    operator fun invoke() {
        // Reading intValue here subscribes this composition to tab changes. Each switch then swaps
        // in that tab's own LazyListState, keeping each tab's scroll position. The index must stay
        // within stateHolders.
        val listState = stateHolders[selectedIndex.intValue]
        // The builder is keyed on logs only, so switching tabs reuses it. It is handed the index
        // state itself rather than its current value.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 8.dp, vertical = 4.dp),
            state = listState,
            verticalArrangement = Arrangement.spacedBy(1.dp),
            content = remember(logs) { LogsListBuilder(logs, selectedIndex) },
        )
    }

}
