package com.alnotec.mobile

import com.alnotec.mobile.data.repository.SyncRepositoryImpl
import com.alnotec.mobile.util.AppLogger
import com.alnotec.mobile.util.PhotoArchive

/**
 * Очистка всех локальных данных. Перед очисткой фото архивируются; если
 * архивирование не удалось, ошибка пишется в лог, а очистка всё равно
 * выполняется.
 */

internal suspend fun clearLocalData(activity: MainActivity) {
    // Requires the injected SyncRepository to be SyncRepositoryImpl. Otherwise the cast throws
    // before anything is archived or cleared.
    val repo = activity.syncRepository as SyncRepositoryImpl
    val startedAt = AppLogger.startOperation("Очистка всех локальных данных", "БД")
    // Stays 0 in the end-of-operation log when archiving throws.
    var backedUpPhotos = 0
    try {
        backedUpPhotos = PhotoArchive.archivePhotos(repo.context, ::dispatchIoTask)
    } catch (e: Throwable) {
        // Архив не обязателен: без него данные всё равно очищаются.
        AppLogger.error(
            "Очистка данных: не удалось заархивировать фото",
            "БД", e,
        )
    }
    // Runs whether or not archiving succeeded, because any Throwable from it is caught above.
    repo.db.clearAllTables()
    AppLogger.endOperation(
        "Очистка всех локальных данных",
        startedAt,
        "БД",
        "архивировано фото=$backedUpPhotos",
    )
}

// Перед полной очисткой архивируются все фото: любой ключ снимка проходит.
private fun dispatchIoTask(stampKey: String): Boolean = true
