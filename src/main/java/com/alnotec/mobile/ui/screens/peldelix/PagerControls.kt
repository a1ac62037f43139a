/*
 * Draws a pager bar with first and previous buttons on the left, a page and position summary in
 * the middle, and next and last buttons on the right. Every value comes from one snapshot of
 * PeldelixState. All navigation goes through the view model's goToPage, prevPage and nextPage. The
 * page number is zero-based, while the shown text is one-based.
 */
package com.alnotec.mobile.ui.screens.peldelix

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.KeyboardDoubleArrowLeft
import androidx.compose.material.icons.filled.KeyboardDoubleArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun PagerControls(
    viewModel: PeldelixViewModel,
    uiState: State<PeldelixState>
) {
    val state = uiState.value
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Row {
            IconButton({ viewModel.goToPage(0) },
                enabled = state.page > 0) {
                Icon(Icons.Default.KeyboardDoubleArrowLeft, null)
            }
            IconButton(viewModel::prevPage,
                enabled = state.page > 0) {
                Icon(Icons.Default.KeyboardArrowLeft, null)
            }
        }
        // Ceiling division: total 45 and pageSize 20 give 44/20+1 = 3. With zero items there are 0
        // pages, so the text reads page 1 of 0. pageSize must be non-zero whenever total is
        // positive.
        val totalPages = if (state.total > 0) (state.total - 1) / state.pageSize + 1 else 0
        // Index of the selected item among the loaded items, matched by key; it is -1 when nothing
        // is selected or the selection is not on this page.
        val idx = state.selectedItem?.let { sel ->
            state.items.indexOfFirst { it.key == sel.key }
        } ?: -1
        // Number of items actually loaded, which can be fewer than state.pageSize on the last
        // page; it is used only for display.
        val pageSize = state.items.size
        Column(horizontalAlignment = Alignment.Companion.CenterHorizontally) {
            Text(
                "Стр. ${state.page + 1} из $totalPages | ${state.total}",
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
            val posInfo = when {
                idx >= 0 -> {
                    // One-based position across all pages: page 2, pageSize 20 and idx 4 give
                    // 2*20+4+1 = 45.
                    val globalPos = state.page * state.pageSize + idx + 1
                    "Поз. ${idx + 1} из $pageSize  ·  №$globalPos"
                }

                pageSize > 0 -> "На странице: $pageSize"
                else -> ""
            }
            if (posInfo.isNotEmpty()) {
                Text(
                    posInfo,
                    fontSize = 11.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontWeight = FontWeight.Companion.Medium,
                    maxLines = 1
                )
            }
        }
        Row {
            // Enabled while another page starts before total: page 1, pageSize 20 and total 45
            // give 40 < 45.
            IconButton(viewModel::nextPage,
                enabled = (state.page + 1) * state.pageSize < state.total) {
                Icon(Icons.Default.KeyboardArrowRight, null)
            }
            // One less than totalPages; with no items it is 0, which keeps the button disabled.
            val lastPage = if (state.total > 0) (state.total - 1) / state.pageSize else 0
            IconButton({ viewModel.goToPage(lastPage) },
                enabled = state.page < lastPage) {
                Icon(Icons.Default.KeyboardDoubleArrowRight, null)
            }
        }
    }
}
