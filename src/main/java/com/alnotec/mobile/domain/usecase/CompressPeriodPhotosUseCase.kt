package com.alnotec.mobile.domain.usecase

import android.content.Context
import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.domain.repository.AuthRepository
import com.alnotec.mobile.domain.repository.SettingsRepository

/** «Мастер сжатия» фото текущего периода (тело — compressPeriodPhotos). */
class CompressPeriodPhotosUseCase(
    val context: Context,
    val settingsRepository: SettingsRepository,
    val authRepository: AuthRepository,
    val pokazDao: PokazDao,
) {
    /** Итог пакетного сжатия; savedBytes — сколько байт сэкономлено. */
    data class Report(val compressed: Int, val skipped: Int, val errors: Int, val targetKb: Int, val savedBytes: Long) {
        val message: String
            get() = "Сжато: $compressed, пропущено: $skipped, ошибок: $errors. " +
                "Цель $targetKb КБ, сэкономлено ${savedBytes / 1024} КБ"
    }

    /** Сжимает фото и возвращает текст итога для пользователя. */
    suspend operator fun invoke(progressListener: suspend (current: Int, total: Int, fileName: String) -> Unit): String =
        compressPeriodPhotos(progressListener).message
}
