package com.alnotec.mobile.ui.screens.svod

import com.alnotec.mobile.domain.model.Proverka

/**
 * proverki is the inspections summary as last loaded; readCounts holds, per whcode, how many of
 * its subscribers' meters are read this period. expandedIndex is the opened row (-1: none).
 */
data class SvodUiState(
    val proverki: List<Proverka> = emptyList(),
    val readCounts: Map<Int, Int> = emptyMap(),
    val isLoading: Boolean = false,
    val error: String? = null,
    val expandedIndex: Int = -1,
)
