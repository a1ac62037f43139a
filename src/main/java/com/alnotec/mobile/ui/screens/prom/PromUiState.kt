package com.alnotec.mobile.ui.screens.prom

import com.alnotec.mobile.domain.model.Prom
import com.alnotec.mobile.domain.model.SendPrecheck
import com.alnotec.mobile.domain.model.SendProgress

/** State of the prom screen, written by [PromViewModel]. */
data class PromUiState(
    val title: String = "",
    val tableName: String = "",
    val items: List<Prom> = emptyList(),
    val totalCount: Int = 0,
    val selectedProm: Prom? = null,
    val input: String = "",
    val selectedReasonId: Int = -1,
    val forceRefresh: Boolean = false,
    val isEditing: Boolean = false,
    val filter: String = "",
    val isLoading: Boolean = false,
    val isSyncing: Boolean = false,
    val synced: Boolean = false,
    /** Progress of the running server load, 0..1. */
    val progress: Float = 0f,
    val hasError: Boolean = false,
    val errorMessage: String? = null,
    val infoMessage: String? = null,
    val remainingCount: Int = 0,
    val readyPhotoCount: Int = 0,
    val showConfirmSend: Boolean = false,
    val sendPrecheck: SendPrecheck? = null,
    val sendProgress: SendProgress? = null,
) {
    val progressPercent: Int get() = (progress * 100).toInt()
}
