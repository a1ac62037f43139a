/*
 * Runs a server sync for syncId, with isSyncing set around the repository call. It then reports
 * either a loaded message plus refresh, or the error text.
 */
package com.alnotec.mobile.ui.screens.neplat

import app.eltalin.NePlatSliderHandler
import com.alnotec.mobile.domain.model.ResultWrapper

internal suspend fun NePlatViewModel.syncFromServer() {
    uiState.value = uiState.value.copy(isSyncing = true)
    val result = repository.syncFromServer(
        kod9 = syncId,
        onProgress = NePlatSliderHandler(this)
    )
    // Cleared before the result is checked, so it drops on every outcome.
    uiState.value = uiState.value.copy(isSyncing = false)
    when (result) {
        is ResultWrapper.Success -> {
            uiState.value = uiState.value.copy(successMessage = "Загружено: ${result.data}")
            refresh()
        }
        is ResultWrapper.Error -> {
            uiState.value = uiState.value.copy(error = result.message)
        }
        else -> Unit
    }
}
