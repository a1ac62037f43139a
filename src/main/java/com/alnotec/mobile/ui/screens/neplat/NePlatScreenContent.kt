/*
 * Shows a filterable list of kvits from the view model's UI state: a search bar, four state-filter
 * chips, then a shimmer, an empty placeholder or a lazy list of cards, plus a progress overlay
 * while syncing. Every value is read from state.value, and every user action is passed to
 * NePlatViewModel, often with the card's list index, so the view model must resolve indices
 * against the same kvits list that is shown. The notes text lives in the caller-owned notesState,
 * and one instance is handed to every card, so all cards read and write the same notes string.
 */
package com.alnotec.mobile.ui.screens.neplat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.FiberNew
import androidx.compose.material.icons.filled.Pending
import androidx.compose.material.icons.filled.SelectAll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.alnotec.mobile.ui.components.ProgressOverlay
import com.alnotec.mobile.ui.components.SearchBar
import com.alnotec.mobile.ui.components.ShimmerEffect

/**
 * Reading state.value inside the body ties recomposition to state changes. This function never
 * writes state itself; only notesState is written here.
 */
@Composable
internal fun NePlatScreenContent(
    padding: PaddingValues,
    viewModel: NePlatViewModel,
    state: State<NePlatUiState>,
    notesState: MutableState<String?>
) {
    // Applies the incoming padding once to the whole column, so the search bar, chips and list all
    // sit inside it.
    Column(
        modifier = Modifier.fillMaxSize().padding(padding),
        verticalArrangement = Arrangement.Top,
    ) {
        // Search bar
        Surface(tonalElevation = 2.dp) {
            // The query reaches the view model on every edit through setQuery. The search action
            // is an empty lambda, and clear calls clearFilter instead of setting an empty query.
            SearchBar(
                query = state.value.query,
                onQueryChange = viewModel::setQuery,
                onSearch = {},
                onClear = { viewModel.clearFilter() },
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            )
        }

        // State filters
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Exactly one chip is highlighted when stateFilter is null, 1, 2 or 0. Any other value
            // leaves all four unselected.
            StateFilterChip(
                label = "Все",
                selected = state.value.stateFilter == null,
                icon = Icons.Filled.SelectAll,
                onClick = { viewModel.setStateFilter(null) },
            )
            // Each coloured chip passes an ARGB literal. The first chip omits color and so relies
            // on StateFilterChip's own default.
            StateFilterChip(
                label = "Новые",
                selected = state.value.stateFilter == 1,
                icon = Icons.Filled.FiberNew,
                color = Color(0xFFF44336),
                onClick = { viewModel.setStateFilter(1) },
            )
            StateFilterChip(
                label = "В работе",
                selected = state.value.stateFilter == 2,
                icon = Icons.Filled.Pending,
                color = Color(0xFFFFA000),
                onClick = { viewModel.setStateFilter(2) },
            )
            StateFilterChip(
                label = "Решённые",
                selected = state.value.stateFilter == 0,
                icon = Icons.Filled.CheckCircle,
                color = Color(0xFF4CAF50),
                onClick = { viewModel.setStateFilter(0) },
            )
        }

        when {
            // Shimmer appears only while syncing with an empty list; once it has entries, syncing
            // shows the overlay at the bottom instead, so the two never show together.
            state.value.isSyncing && state.value.kvits.isEmpty() -> {
                ShimmerEffect(6)
            }

            // Reached only when the list is empty and no sync is running, because the branch above
            // catches the syncing case.
            state.value.kvits.isEmpty() -> {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // Reuses the resolved-state icon and green at half alpha, so the
                        // placeholder matches the "Решённые" chip's colour.
                        Icon(
                            imageVector = Icons.Filled.CheckCircle,
                            contentDescription = null,
                            modifier = Modifier.size(64.dp),
                            tint = Color(0xFF4CAF50).copy(alpha = 0.5f),
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                        Text(
                            text = "Нет записей",
                            style = MaterialTheme.typography.titleMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }

            else -> {
                // weight(1f) gives the list the height left below the search bar and chips inside
                // the column.
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Keys fall back to the list position when neplatId is empty. Non-empty
                    // neplatId values must be unique within the list, because LazyColumn rejects
                    // duplicate keys. An Int index never equals a String id, so the two kinds
                    // cannot clash.
                    itemsIndexed(
                        state.value.kvits,
                        key = { index, item ->
                            item.neplatId.ifEmpty { index }
                        },
                    ) { index, item ->
                        NePlatCard(
                            item = item,
                            isSelected = index in state.value.selected,
                            isSelectionMode = state.value.selected.isNotEmpty(),
                            notes = notesState.value,
                            onNotesChange = { notesState.value = it },
                            onClose = { notesText, stateId ->
                                viewModel.closeKvitWithNotes(index, notesText, stateId)
                            },
                            onToggleSelection = { viewModel.toggleSelection(index) },
                            onSelectionMode = { viewModel.enterSelectionMode(index) },
                            onShowDetail = { viewModel.showDetailDialog(index) },
                            onLongPressMenu = { viewModel.showDetailDialog(index) },
                            onQuickClose = { viewModel.quickClose(index) },
                        )
                    }
                }
            }
        }
    }

    // Drawn after the column and outside it, so it sits over the whole content. The percent is
    // syncProgress times 100, truncated by toInt: for example, 0.427 gives "Загрузка: 42%", and
    // 0.999 gives 99%.
    ProgressOverlay(isVisible = state.value.isSyncing && state.value.kvits.isNotEmpty(), text = "Загрузка: ${(state.value.syncProgress * 100).toInt()}%")
}
