package com.alnotec.mobile.ui.screens.neplat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnotec.mobile.domain.model.NePlatKvit
import com.alnotec.mobile.domain.repository.NePlatKvitRepository
import com.alnotec.mobile.domain.repository.SettingsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The debtors list of the signed-in inspector: read from the local table, downloaded from the
 * server when the table is empty or on request, searched and filtered by state here.
 */
class NePlatViewModel(
    internal val repository: NePlatKvitRepository,
    private val settingsRepository: SettingsRepository,
) : ViewModel() {

    @JvmField
    val uiState = MutableStateFlow(NePlatUiState())

    /** The inspector code the list is downloaded for. */
    internal var syncId: String = ""

    private var all: List<NePlatKvit> = emptyList()

    init {
        viewModelScope.launch {
            syncId = settingsRepository.getSettings().userCode
            if (syncId.isBlank()) return@launch
            refresh()
            if (all.isEmpty()) syncFromServer()
        }
    }

    /** Reloads the local list and applies the search and state chip again. */
    suspend fun refresh() {
        uiState.value = uiState.value.copy(isLoading = true)
        all = repository.getAll(syncId)
        uiState.value = uiState.value.copy(isLoading = false)
        applyFilter()
    }

    fun sync() {
        viewModelScope.launch { syncFromServer() }
    }

    fun setQuery(query: String) {
        uiState.value = uiState.value.copy(query = query)
        applyFilter()
    }

    fun clearFilter() = setQuery("")

    fun setStateFilter(state: Int?) {
        uiState.value = uiState.value.copy(stateFilter = state)
        applyFilter()
    }

    suspend fun updateNotes(conscode: Int, notes: String) {
        repository.updateNotes(conscode, notes)
        refresh()
    }

    fun closeKvitWithNotes(index: Int, notes: String, stateId: Int) {
        val kvit = uiState.value.kvits.getOrNull(index) ?: return
        viewModelScope.launch {
            repository.closeWithNotes(kvit.conscode, notes, stateId)
            refresh()
        }
    }

    /** Closes the record as solved (state 0), keeping its notes. */
    fun quickClose(index: Int) {
        val kvit = uiState.value.kvits.getOrNull(index) ?: return
        closeKvitWithNotes(index, kvit.notes, 0)
    }

    /** Quick-closes every selected record and leaves selection mode. */
    fun quickCloseSelected() {
        val kvits = uiState.value.selected.mapNotNull { uiState.value.kvits.getOrNull(it) }
        viewModelScope.launch {
            kvits.forEach { repository.closeWithNotes(it.conscode, it.notes, 0) }
            uiState.value = uiState.value.copy(selected = emptySet())
            refresh()
        }
    }

    fun enterSelectionMode(index: Int) {
        uiState.value = uiState.value.copy(selected = setOf(index))
    }

    fun toggleSelection(index: Int) {
        val selected = uiState.value.selected
        uiState.value = uiState.value.copy(selected = if (index in selected) selected - index else selected + index)
    }

    fun clearSelection() {
        uiState.value = uiState.value.copy(selected = emptySet())
    }

    fun showDetailDialog(index: Int) {
        uiState.value = uiState.value.copy(detailIndex = index)
    }

    fun dismissDetailDialog() {
        uiState.value = uiState.value.copy(detailIndex = -1)
    }

    fun clearMessages() {
        uiState.value = uiState.value.copy(successMessage = null, error = null)
    }

    // Positions change with the list, so the selection and the open detail are dropped.
    private fun applyFilter() {
        val state = uiState.value
        val query = state.query.trim()
        val shown = all.filter { kvit ->
            (state.stateFilter == null || kvit.stateRow == state.stateFilter) &&
                (query.isEmpty() || kvit.consname.contains(query, ignoreCase = true) ||
                    kvit.fullAddress.contains(query, ignoreCase = true) ||
                    kvit.conscode.toString().contains(query))
        }
        uiState.value = state.copy(kvits = shown, selected = emptySet(), detailIndex = -1)
    }
}
