/*
 * Uploads a backup copy of the signed-in user's database, then the current period's photos, as a
 * WorkManager job. enqueueNow schedules one uniquely named run that waits 30 seconds and needs a
 * network connection. doWork checks that a user is signed in. Then, holding a process-wide lock,
 * it flushes the WAL, fingerprints the database file and uploads only when the fingerprint differs
 * from the one saved after the last successful upload. Upload errors and exceptions return retry,
 * so WorkManager runs the job again.
 */
package com.alnotec.mobile.util

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.alnotec.mobile.data.local.SprnDatabase
import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.domain.repository.AuthRepository
import com.alnotec.mobile.domain.repository.PhotoRepository
import com.alnotec.mobile.domain.repository.PhotoUploadItem
import com.alnotec.mobile.domain.repository.SyncRepository
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.Date
import java.util.concurrent.TimeUnit

class ReserveWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params), KoinComponent {

    private val authRepository: AuthRepository by inject()
    private val syncRepository: SyncRepository by inject()
    private val database: SprnDatabase by inject()
    private val photoRepository: PhotoRepository by inject()

    companion object {
        // This lives in the companion, so every worker instance in the process shares one lock and
        // two runs cannot checkpoint, hash and upload at the same time.
        private val mutex = Mutex()

        fun enqueueNow(context: Context) {
            val request = OneTimeWorkRequestBuilder<ReserveWorker>()
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build(),
                )
                .setInitialDelay(30, TimeUnit.SECONDS)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                .build()
            // REPLACE cancels any pending or running request with this name. Repeated calls
            // therefore restart the 30-second wait instead of stacking uploads.
            WorkManager.getInstance(context).enqueueUniqueWork(
                "db_reserve_now",
                ExistingWorkPolicy.REPLACE,
                request,
            )
        }
    }

    /**
     * Фото периода (Peldelix и Prom) — в резерв на сервере; время удачного резерва читает строка
     * статуса в настройках. Новое фото меняет БД, так что фото уходят вместе с её резервом.
     */
    private suspend fun reservePhotos(period: Date?) {
        val month = PreUpdateBackup.formatMonthYear(period?.time)
        // Runs one pass with promo false and one with promo true. map runs both passes even when
        // the first fails, and all() then needs both to have succeeded.
        val sent = listOf(false, true).map { promo ->
            val files = UserPaths.getSubmissionDir(applicationContext, promo).listFiles().orEmpty().mapNotNull { f ->
                PhotoFiles.PHOTO_PATTERN.find(f.name)?.takeIf { PreUpdateBackup.isFileFromDate(f.name, month) }
                    ?.let { PhotoUploadItem(it.groupValues[1].toInt(), f) }
            }
            // Only a Success result counts, so Error or any other wrapper marks this pass as
            // failed.
            photoRepository.reservePhotos(files, promo, 25) {} is ResultWrapper.Success
        }.all { it }
        // The photo timestamp is kept in its own per-user preferences file and is written only
        // when both passes succeeded.
        if (sent) applicationContext.getSharedPreferences(UserPaths.keyWithUser(applicationContext, "reserve_photos_worker"), Context.MODE_PRIVATE)
            .edit().putLong("last_reserve_ts", System.currentTimeMillis()).apply()
    }

    override suspend fun doWork(): Result {
        AppLogger.info(
            "Резерв БД: запуск",
            "Резерв-БД",
        )

        // Проверяем авторизацию
        val user = try { authRepository.getCurrentUser() } catch (e: Throwable) { null }
        // A blank fsbdvcode counts as signed out. Any exception from getCurrentUser is also turned
        // into null and ends here.
        if (user == null || user.fsbdvcode.isBlank()) {
            AppLogger.info(
                "Резерв БД: пользователь не залогинен — пропуск",
                "Резерв-БД",
            )
            // Returns success rather than retry, so a signed-out state does not keep rescheduling
            // the job.
            return Result.success()
        }

        return try {
            // The checkpoint has to come before hashing. Writes still sitting in the WAL do not
            // change the main file, so the fingerprint would miss them.
            mutex.withLock {
                // 1. WAL checkpoint — все изменения из WAL в основной файл
                DbBackupSupport.walCheckpoint(database)

                // 2. Проверяем нужно ли делать резерв (по хэшу файла БД)
                val dbFile = UserPaths.getDbFile(applicationContext)
                val currentFp = DbBackupSupport.computeFileChecksum(dbFile)
                val prefs = applicationContext.getSharedPreferences(
                    UserPaths.keyWithUser(applicationContext, "reserve_worker"),
                    Context.MODE_PRIVATE,
                )
                // Stays null until the first successful upload saves a fingerprint.
                val lastFp = prefs.getString("last_db_fp", null)
                if (currentFp == lastFp) {
                    AppLogger.info(
                        "Резерв БД: без изменений — пропуск",
                        "Резерв-БД",
                    )
                    // This return leaves doWork from inside withLock, and withLock still releases
                    // the mutex.
                    return Result.success()
                }

                // 3. Отправляем резервную копию БД
                when (val result = syncRepository.uploadDatabase(
                    user.fsbdvcode, user.chiefname,
                )) {
                    is ResultWrapper.Success -> {
                        // The fingerprint is saved only after a successful upload. A failed upload
                        // keeps the old value, so the next run tries again.
                        prefs.edit()
                            .putString("last_db_fp", currentFp)
                            .putLong("last_reserve_ts", System.currentTimeMillis())
                            .apply()
                        AppLogger.info(
                            "Резерв БД: успешно (${dbFile.length() / 1024}КБ)",
                            "Резерв-БД",
                        )
                        // The photo pass runs after the database upload. If it returns without
                        // throwing, its outcome never changes this job's result.
                        reservePhotos(user.period)
                        Result.success()
                    }
                    is ResultWrapper.Error -> {
                        AppLogger.error(
                            "Резерв БД: ошибка — ${result.message}",
                            "Резерв-БД",
                        )
                        // The retry follows the request's backoff, which is exponential from 30
                        // seconds when the job was scheduled through enqueueNow.
                        Result.retry()
                    }
                    else -> Result.retry()
                }
            }
        } catch (e: Exception) {
            AppLogger.error(
                "Резерв БД: исключение",
                "Резерв-БД",
                e,
            )
            // Only Exception subclasses are caught here. Other Throwables escape doWork.
            Result.retry()
        }
    }
}
