package com.alnotec.mobile.domain.usecase

/**
 * Итог приёма фото с сервера. errorMessage — текст итога для пользователя (и при успехе);
 * interrupted — остановлено пользователем.
 */
data class DownloadPhotosResult(
    val isSuccess: Boolean,
    val savedCount: Int = 0,
    val notSavedCount: Int = 0,
    val notAvailableCount: Int = 0,
    val noResponseCount: Int = 0,
    val errorMessage: String? = null,
    val interrupted: Boolean = false,
    val serverBatches: Int = 0,
    val skippedCount: Int = 0,
)
