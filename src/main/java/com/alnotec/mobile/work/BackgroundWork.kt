package com.alnotec.mobile.work

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.alnotec.mobile.util.AppLogger
import com.alnotec.mobile.util.AppUpdateWorker
import com.alnotec.mobile.util.AutoSyncWorker
import com.alnotec.mobile.util.BackupWorker
import com.alnotec.mobile.util.FailedUploadsWorker
import com.alnotec.mobile.util.JournalSyncWorker
import com.alnotec.mobile.util.PhotoArchive
import com.alnotec.mobile.util.ReserveLogsWorker
import com.alnotec.mobile.util.ReserveWorker
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Расписания фоновых работ по переключателям настроек. Главное меню вызывает эти методы при каждом
 * изменении настройки: включение ставит периодическую работу под уникальным именем (повторный
 * вызов не плодит расписаний), выключение её снимает.
 */
object BackgroundWork {
    /** Авто-синхронизация; главное меню показывает её ход по этому имени. */
    const val AUTO_SYNC = "auto_sync_data"
    /** Имя, под которым AppUpdateWorker.schedule ставит авто-обновление. */
    const val AUTO_UPDATE = "auto_app_update"
    const val LOG_CLEANUP = "auto_log_cleanup"
    const val PHOTO_CLEANUP = "auto_photo_cleanup"
    const val HEALTH_CHECK = "auto_health_check"
    const val JOURNAL_SYNC = "journal_sync"
    const val FAILED_UPLOADS = "failed_uploads_check"
    /** Имя, под которым ReserveWorker.enqueueNow ставит резерв на сервер. */
    const val SERVER_RESERVE = "db_reserve_now"

    private const val TAG = "Фоновые работы"

    private val network = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

    fun setAutoSync(context: Context, enabled: Boolean) =
        set(context, AUTO_SYNC, enabled) {
            PeriodicWorkRequestBuilder<AutoSyncWorker>(1, TimeUnit.HOURS).setConstraints(network).build()
        }

    fun setAutoUpdate(context: Context, enabled: Boolean, intervalHours: Int) {
        if (enabled) AppUpdateWorker.schedule(context, intervalHours) else cancel(context, AUTO_UPDATE)
    }

    fun setAutoBackup(context: Context, enabled: Boolean) {
        if (enabled) BackupWorker.schedule(context) else cancel(context, BackupWorker.WORK_NAME)
    }

    /** Раз в сутки удаляет из логов строки старше срока хранения. */
    fun setAutoLogCleanup(context: Context, enabled: Boolean) =
        set(context, LOG_CLEANUP, enabled) { PeriodicWorkRequestBuilder<LogCleanupWorker>(24, TimeUnit.HOURS).build() }

    /** Раз в сутки убирает в архив фото прошлых периодов. */
    fun setAutoPhotoCleanup(context: Context, enabled: Boolean) =
        set(context, PHOTO_CLEANUP, enabled) { PeriodicWorkRequestBuilder<PhotoCleanupWorker>(24, TimeUnit.HOURS).build() }

    /** Каждые 6 часов проверяет журнал ошибок и отправляет новые ошибки на сервер. */
    fun setAutoHealthCheck(context: Context, enabled: Boolean) =
        set(context, HEALTH_CHECK, enabled) {
            PeriodicWorkRequestBuilder<ReserveLogsWorker>(6, TimeUnit.HOURS).setConstraints(network).build()
        }

    /** Лента событий снятия уходит на сервер пачками каждые ~15 мин. */
    fun setJournalSync(context: Context, enabled: Boolean) =
        set(context, JOURNAL_SYNC, enabled) { PeriodicWorkRequestBuilder<JournalSyncWorker>(15, TimeUnit.MINUTES).build() }

    /** Раз в час берёт с сервера показания, отклонённые им. */
    fun setFailedUploadsCheck(context: Context, enabled: Boolean) =
        set(context, FAILED_UPLOADS, enabled) { PeriodicWorkRequestBuilder<FailedUploadsWorker>(1, TimeUnit.HOURS).build() }

    /** Резерв БД и фото периода на сервер: через 30 с после каждого входа в меню (прежний заменяется), не пока предложено восстановление. */
    fun setServerReserve(context: Context, enabled: Boolean) {
        if (enabled) ReserveWorker.enqueueNow(context) else cancel(context, SERVER_RESERVE)
    }

    private fun set(context: Context, name: String, enabled: Boolean, request: () -> PeriodicWorkRequest) {
        if (!enabled) return cancel(context, name)
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(name, ExistingPeriodicWorkPolicy.KEEP, request())
        AppLogger.info("Расписание включено: $name", TAG)
    }

    private fun cancel(context: Context, name: String) {
        WorkManager.getInstance(context).cancelUniqueWork(name)
        AppLogger.info("Расписание выключено: $name", TAG)
    }

    class LogCleanupWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {
        override suspend fun doWork(): Result {
            AppLogger.purgeOldLogs(applicationContext)
            return Result.success()
        }
    }

    class PhotoCleanupWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {
        override suspend fun doWork(): Result {
            // Папка текущего периода — MM_YY, как её оставляет ClearPrevPeriodUseCase.
            val now = Calendar.getInstance()
            val monthKey = String.format(Locale.US, "%02d_%02d", now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR) % 100)
            val count = PhotoArchive.archivePhotos(applicationContext) { folderName -> folderName != monthKey }
            AppLogger.info("Авто-очистка фото: в архив $count", TAG)
            return Result.success()
        }
    }
}
