/*
 * Keeps one StateFlow of SvodUiState for the summary screen. refresh runs once on creation and
 * again on request: it marks loading, reads the user code from settings, counts local reads per
 * whcode and then asks the repository for the summary. toggleExpanded keeps at most one row open.
 */
package com.alnotec.mobile.ui.screens.svod

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.domain.repository.SettingsRepository
import com.alnotec.mobile.domain.repository.SyncRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Свод СП: downloads the inspections summary of the signed-in inspector (stored in tblProverka by
 * the repository) and the local read counts per whcode.
 */
class SvodViewModel(
    private val syncRepository: SyncRepository,
    private val settingsRepository: SettingsRepository,
    private val pokazDao: PokazDao,
) : ViewModel() {

    private val _uiState = MutableStateFlow(SvodUiState())
    val uiState: StateFlow<SvodUiState> = _uiState.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            val code = settingsRepository.getSettings().userCode
            // Read counts are taken before the remote call and stored on both success and error.
            val readCounts = pokazDao.getReadStatsByWhcode(code).associate { it.whcode to it.readCount }
            // Success replaces the list and closes any open row, Error keeps the old list and sets
            // the message, and other results leave the state as it is. Every branch ends with
            // isLoading false. The state is read again after the suspension, so an expand toggled
            // meanwhile is kept.
            _uiState.value = when (val result = syncRepository.getProverka(code)) {
                is ResultWrapper.Success -> _uiState.value.copy(proverki = result.data, readCounts = readCounts, expandedIndex = -1)
                is ResultWrapper.Error -> _uiState.value.copy(readCounts = readCounts, error = result.message)
                else -> _uiState.value
            }.copy(isLoading = false)
        }
    }

    fun toggleExpanded(index: Int) {
        val current = _uiState.value.expandedIndex
        // Tapping the open row closes it and tapping another row moves the opening there; e.g.
        // open 2, tap 5 gives 5, then tap 5 again gives -1.
        _uiState.value = _uiState.value.copy(expandedIndex = if (current == index) -1 else index)
    }
}
