package com.alnotec.mobile.domain.usecase

import android.content.Context
import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.data.local.dao.PokazHistoryDao
import com.alnotec.mobile.data.local.dao.PokazJournalDao
import com.alnotec.mobile.domain.repository.SettingsRepository
import com.alnotec.mobile.util.AppLogger
import com.alnotec.mobile.util.PhotoArchive
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.flow.first

/**
 * Очищает данные прошлого периода при смене периода:
 * - удаляет записи старых периодов из истории и журнала показаний
 * - архивирует фото, не относящиеся к новому периоду
 * - записывает новый период в настройки
 */
class ClearPrevPeriodUseCase(
    private val context: Context,
    private val pokazDao: PokazDao,
    private val pokazHistoryDao: PokazHistoryDao,
    private val pokazJournalDao: PokazJournalDao,
    private val settings: SettingsRepository
) {
    /**
     * Выполняет очистку если обнаружена смена периода.
     * profile — профиль, для которого определяется текущий период.
     * Возвращает 1 если очистка выполнена, иначе 0.
     */
    suspend fun execute(profile: String): Int {
        // A missing or non-positive period stops here, before settings are read, so nothing is
        // deleted and the stored period is kept.
        val newPeriod = pokazDao.getPeriod(profile)?.takeIf { it > 0L } ?: run {
            AppLogger.info("Очистка прошлого периода: период не определён — пропуск", "Очистка-период")
            return 0
        }

        val oldPeriod = settings.currentPeriod.first()

        if (oldPeriod == newPeriod) {
            // Период не меняется — ничего не удаляем
            return 0
        }

        // Ключ папки нового периода вида MM_YY (дата округляется до ближайших суток по UTC)
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // This rounds to the nearest UTC midnight (43200000 ms is half a day, 86400000 ms a whole
        // day). For example, 21:00 UTC on 30 April becomes 00:00 on 1 May, so the key uses month
        // 05.
        calendar.time = Date((Date(newPeriod).time + 43200000L) / 86400000L * 86400000L)
        // Calendar.MONTH counts from zero, so 1 is added.
        val month = String.format(Locale.US, "%02d", calendar.get(Calendar.MONTH) + 1)
        val year = String.format(Locale.US, "%02d", calendar.get(Calendar.YEAR) % 100)
        val monthKey: String? = month + "_" + year

        return try {
            // 1. Удаляем старые записи
            pokazHistoryDao.deleteOldPeriods(newPeriod)
            // The new period is stored last, so a failure in any earlier step leaves the old
            // period in settings and the next call repeats the cleanup.
            pokazJournalDao.deleteOldPeriods(newPeriod)
            // 2. Архивируем фото, не относящиеся к новому периоду
            val archivedCount = if (monthKey != null) {
                // Only the folder matching the new period's key is kept; every other folder is
                // archived.
                PhotoArchive.archivePhotos(context) { folderName -> folderName != monthKey }
            } else {
                0
            }
            // 3. Чистим логи
            val logsCount = AppLogger.cleanupLogs()
            // 4. Запоминаем новый период
            settings.setCurrentPeriod(newPeriod)

            AppLogger.info(
                "Очистка прошлого периода: выполнено (смена периода)",
                "Очистка-период",
                "prevPeriod" to oldPeriod, "newPeriod" to newPeriod,
                "архивировано фото" to archivedCount,
                "логи" to logsCount
            )
            1
        } catch (e: Exception) {
            AppLogger.error(
                "Очистка прошлого периода: ошибка",
                "Очистка-период",
                e,
            )
            // A failure returns 0, the same as "no change", and the error is only logged.
            0
        }
    }
}
