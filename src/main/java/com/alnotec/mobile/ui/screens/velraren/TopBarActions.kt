/*
 * Adds three top-bar icon buttons that call the view model's analyze, reset and openMenu; the
 * first two icons render from the UI state.
 */
package com.alnotec.mobile.ui.screens.velraren

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

@Composable
internal fun RowScope.TopBarActions(
    viewModel: VelraRenViewModel,
    state: State<VelraRenUiState>,
) {
    // Remembering per view model keeps each onClick instance stable across recompositions.
    IconButton(onClick = remember(viewModel) { { viewModel.analyze() } }) { TopBarIconContent(state) }
    IconButton(onClick = remember(viewModel) { { viewModel.reset() } }) { TopBarStatusContent(state) }
    IconButton(onClick = remember(viewModel) { { viewModel.openMenu() } }) { TopBarMenuContent() }
}
