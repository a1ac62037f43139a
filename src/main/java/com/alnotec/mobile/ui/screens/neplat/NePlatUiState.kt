package com.alnotec.mobile.ui.screens.neplat

import com.alnotec.mobile.domain.model.NePlatKvit

/**
 * kvits is the shown list (after the search and the state chip); selected and detailIndex are
 * positions in it. stateFilter null shows every state.
 */
data class NePlatUiState(
    val kvits: List<NePlatKvit> = emptyList(),
    val query: String = "",
    val stateFilter: Int? = null,
    val isLoading: Boolean = false,
    val isSyncing: Boolean = false,
    val syncProgress: Float = 0f,
    val successMessage: String? = null,
    val error: String? = null,
    val detailIndex: Int = -1,
    val selected: Set<Int> = emptySet(),
)
