/*
 * Uploads the app's logs through WorkManager when error.log has changed since the last recorded
 * check. scheduleReserveNow enqueues one unique job that waits 90 seconds and needs a connected
 * network. Each run holds a shared mutex and compares the error.log fingerprint with the one saved
 * in shared preferences. It also requires a logged-in user with a non-blank fsbdvcode before
 * calling uploadLogs. The fingerprint is saved when nothing is new and after a successful upload,
 * while failures return retry so WorkManager backs off linearly from one minute.
 */
package com.alnotec.mobile.util

import android.content.Context
import androidx.core.content.edit
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.domain.repository.AuthRepository
import com.alnotec.mobile.domain.repository.SyncRepository
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ReserveLogsWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params), KoinComponent {

    /**
     * Both repositories are resolved from Koin lazily, on first access inside doWorkGuarded.
     */
    private val authRepository: AuthRepository by inject()
    private val syncRepository: SyncRepository by inject()

    // Runs are serialized across all worker instances.
    override suspend fun doWork(): Result = mutex.withLock { doWorkGuarded() }

    private suspend fun doWorkGuarded(): Result {
        val ctx = applicationContext
        val prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        val currentFp = buildErrorLogFingerprint(ctx)
        val lastFp = prefs.getString(KEY_LAST_LOGS_FP, null)
        // Growing error.log from 1000 to 1200 bytes changes the fingerprint from "1000|t1" to
        // "1200|t2", so it differs from the saved one and counts as new. A missing or empty file
        // gives "" and never counts as new.
        val hasNewErrors = currentFp.isNotEmpty() && currentFp != lastFp

        AppLogger.info("Резерв логов: проверка", "Резерв-логов")

        // A throwing getCurrentUser is treated like a logged-out user, so the run ends with
        // success and no retry.
        val user = runCatching {
            authRepository.getCurrentUser()
        }.getOrNull()

        if (user == null || user.fsbdvcode.isBlank()) {
            AppLogger.info("Резерв логов: пользователь не залогинен — пропуск", "Резерв-логов")
            return Result.success()
        }

        // Any exception from file checks or the upload ends in retry without saving the
        // fingerprint.
        return try {
            if (!hasNewErrors) {
                AppLogger.info("Резерв логов: новых ошибок нет — пропуск", "Резерв-логов")
                // Saving "" here replaces the stored value, so any later non-empty error.log
                // counts as new.
                saveReserveState(applicationContext, success = false, fingerprint = currentFp)
                return Result.success()
            }

            val logFiles = collectLogFiles()
            // Returning here saves no fingerprint, so the same change is checked again on the next
            // run.
            if (logFiles.isEmpty()) {
                AppLogger.info("Резерв логов: логов нет — пропуск", "Резерв-логов")
                return Result.success()
            }
            AppLogger.info("Резерв логов: обнаружены новые ошибки — отправляем", "Резерв-логов")
            // uploadLogs receives only the user code; logFiles serves only the file count in the
            // success message.
            when (val result = syncRepository.uploadLogs(user.fsbdvcode)) {
                is ResultWrapper.Success -> {
                    AppLogger.info("Резерв логов: успешно (${logFiles.size} файлов)", "Резерв-логов")
                    saveReserveState(applicationContext, success = true, fingerprint = currentFp)
                    Result.success()
                }
                is ResultWrapper.Error -> {
                    AppLogger.error("Резерв логов: ошибка — ${result.message}", "Резерв-логов")
                    // The fingerprint stays unsaved on every retry path, so the next attempt still
                    // sees the errors as new.
                    Result.retry()
                }
                else -> Result.retry()
            }
        } catch (e: Exception) {
            AppLogger.error("Резерв логов: исключение", "Резерв-логов", e)
            Result.retry()
        }
    }

    private fun collectLogFiles(): List<File> {
        // A null external files directory, such as when storage is unavailable, yields no files.
        val logsDir = applicationContext.getExternalFilesDir("logs") ?: return emptyList()
        val candidateNames = listOf("action.log", "bgaction.log", "error.log")
        val candidates = candidateNames.map { File(logsDir, it) }
        return candidates.filter { it.isFile && it.length() > 0L }
    }

    companion object {
        /**
         * The mutex is kept in the companion object, so every worker instance in this process
         * shares it.
         */
        private val mutex = Mutex()

        fun scheduleReserveNow(context: Context) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val request = OneTimeWorkRequestBuilder<ReserveLogsWorker>()
                .setConstraints(constraints)
                .setInitialDelay(90, TimeUnit.SECONDS)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 1, TimeUnit.MINUTES)
                .build()

            // REPLACE cancels any pending or running job with this name, so each call restarts the
            // 90-second delay.
            WorkManager.getInstance(context)
                .enqueueUniqueWork("logs_reserve_now", ExistingWorkPolicy.REPLACE, request)
        }

        // "size|lastModified" of error.log, or "" when it is missing or empty.
        fun buildErrorLogFingerprint(context: Context): String {
            val logsDir = context.getExternalFilesDir("logs") ?: return ""
            val errorLog = File(logsDir, "error.log")
            if (!errorLog.isFile || errorLog.length() == 0L) return ""
            return "${errorLog.length()}|${errorLog.lastModified()}"
        }

        /**
         * Only a successful upload stamps the time, while the fingerprint is written in every
         * case. The edit is applied asynchronously because commit is false.
         */
        fun saveReserveState(context: Context, success: Boolean, fingerprint: String) {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            prefs.edit(commit = false) {
                if (success) {
                    putLong(KEY_LAST_RESERVE_TS, System.currentTimeMillis())
                }
                // The fingerprint is the one given by the caller, so a change to error.log after it
                // was taken still counts as new.
                putString(KEY_LAST_LOGS_FP, fingerprint)
            }
        }

        private const val PREFS_NAME = "reserve_logs_worker"

        private const val KEY_LAST_LOGS_FP = "last_logs_fp"

        private const val KEY_LAST_RESERVE_TS = "last_reserve_ts"
    }
}
