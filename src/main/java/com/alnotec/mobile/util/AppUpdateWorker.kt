/*
 * Checks for and downloads a newer app APK in the background as a periodic WorkManager job, with
 * its repositories and use case resolved through Koin. schedule enqueues the unique periodic work
 * under network and battery constraints. Each doWork run needs a logged-in user, then asks
 * AppUpdateUseCase whether an update exists, and either reuses an APK already on disk or downloads
 * a new one. Progress and the final output are both published as Data built by the companion
 * helpers, so observers read them with one set of keys.
 */
package com.alnotec.mobile.util

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.alnotec.mobile.domain.repository.AuthRepository
import com.alnotec.mobile.domain.repository.SettingsRepository
import com.alnotec.mobile.domain.usecase.AppUpdateUseCase
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Фоновый воркер автоматического обновления приложения.
 *
 * Требует авторизованного пользователя (fsbdvcode).
 */
class AppUpdateWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params), KoinComponent {

    /**
     * Koin resolves these through inject() on first access, so the lookup happens when doWork
     * first uses them, not when WorkManager constructs the worker.
     */
    private val authRepository: AuthRepository by inject()
    private val appUpdateUseCase: AppUpdateUseCase by inject()
    private val settingsRepository: SettingsRepository by inject()

    override suspend fun doWork(): Result {
        AppLogger.info("Авто-обновление: запуск", TAG)

        // A throwing getCurrentUser ends the run with failure rather than retry, unlike errors
        // later in the update flow.
        val user = try {
            authRepository.getCurrentUser()
        } catch (e: Exception) {
            AppLogger.error("Авто-обновление: getCurrentUser упал", TAG, e)
            return Result.failure()
        }
        // A user whose fsbdvcode is blank counts as not logged in, and the run ends without a
        // retry.
        if (user == null || user.fsbdvcode.isBlank()) {
            AppLogger.info("Авто-обновление: пользователь не залогинен — пропускаем", TAG)
            return Result.failure()
        }

        return try {
            // The first progress report puts observers at step 1 of 2 with fraction 0 before the
            // network check starts.
            setProgress(
                createRunningData(
                    component = "Проверка обновления",
                    fraction = 0f,
                    step = PHASE_CHECK,
                )
            )

            val check = appUpdateUseCase.checkForUpdate()
            // A check that reports an error is retried instead of being treated as "no update".
            if (check.error != null) {
                AppLogger.warn("Авто-обновление: проверка упала — ${check.error}", TAG)
                return Result.retry()
            }

            if (!check.isUpdateAvailable) {
                AppLogger.info("Авто-обновление: установлена последняя версия", TAG)
                // Удаляем старый APK и сбрасываем pending-версию; ошибки здесь игнорируются
                runCatching {
                    val apkFile = appUpdateUseCase.apkFile()
                    if (apkFile.exists()) apkFile.delete()
                    settingsRepository.savePendingVersion("")
                }
                // The up-to-date case also ends with failure, so a successful result is only ever
                // returned with a ready APK path.
                return Result.failure()
            }

            // Новая версия есть. Проверяем — возможно, APK уже скачан в прошлый раз
            val installed = settingsRepository.installedVersion.first()
            val apkFile = appUpdateUseCase.apkFile()
            // The download is skipped only when the stored installed version is non-blank and
            // equals the remote version code, and the APK exists with at least one byte. Any
            // mismatch, for example a zero-length leftover file, falls through to a fresh
            // download.
            if (installed.isNotBlank() &&
                installed == check.remoteVersionCode &&
                apkFile.exists() &&
                apkFile.length() > 0
            ) {
                AppLogger.info(
                    "Авто-обновление: APK ${check.remoteVersion} уже скачан ранее — " +
                        "пропускаем загрузку",
                    TAG,
                )
                // This output matches the post-download result, with fraction 1 and the current
                // time as fired_at, so observers handle both paths the same way.
                return Result.success(
                    createDataWithDetails(
                        state = STATE_DONE,
                        component = "Готово к установке",
                        fraction = 1f,
                        step = PHASE_DOWNLOAD,
                        version = check.remoteVersion,
                        apkPath = apkFile.absolutePath,
                        firedAt = System.currentTimeMillis(),
                    )
                )
            }

            AppLogger.info(
                "Авто-обновление: доступна новая версия ${check.remoteVersion} — начинаем скачивание",
                TAG,
            )

            // setProgress is a suspend function, so each reported fraction is published inside
            // runBlocking. This blocks the thread running the callback until the progress is
            // stored.
            val download = appUpdateUseCase.download { fraction ->
                runBlocking {
                    setProgress(
                        createRunningData(
                            component = "Скачиваание APK",
                            fraction = fraction,
                            step = PHASE_DOWNLOAD,
                            version = check.remoteVersion,
                        )
                    )
                }
            }

            if (!download.success) {
                AppLogger.warn("Авто-обновление: скачивание провалено — ${download.error}", TAG)
                return Result.retry()
            }
            // A download reported as successful but carrying no file is retried the same way as an
            // explicit failure.
            val apk = download.apkFile ?: run {
                AppLogger.warn("Авто-обновление: скачивание провалено — ${download.error}", TAG)
                return Result.retry()
            }

            // The size is logged in whole kilobytes by integer division; for example, 2,500,000
            // bytes logs as 2441.
            AppLogger.info(
                "Авто-обновление: APK скачан — ${apk.length() / 1024}КБ, ${apk.absolutePath}",
                TAG,
            )

            // Запоминаем pending-версию; ошибка сохранения игнорируется
            runCatching {
                // The remote version code is stored as pending only after the APK is on disk. The
                // up-to-date branch above clears it again.
                settingsRepository.savePendingVersion(check.remoteVersionCode)
            }

            Result.success(
                createDataWithDetails(
                    state = STATE_DONE,
                    component = "Готово к установке",
                    fraction = 1f,
                    step = PHASE_DOWNLOAD,
                    version = check.remoteVersion,
                    apkPath = apk.absolutePath,
                    firedAt = System.currentTimeMillis(),
                )
            )
        } catch (e: Exception) {
            // Any exception thrown inside the flow, including from setProgress or the download,
            // turns into a retry.
            AppLogger.error("Авто-обновление: исключение", TAG, e)
            Result.retry()
        }
    }

    companion object {
        const val TAG = "Авто-обновление"

        /**
         * Steps are numbered from 1. KEY_STEP holds one of these values, and KEY_TOTAL is always
         * TOTAL_PHASES.
         */
        const val PHASE_CHECK = 1
        const val PHASE_DOWNLOAD = 2
        const val TOTAL_PHASES = 2

        /**
         * These keys are shared by the progress Data and the output Data, so readers must use
         * these exact strings.
         */
        const val KEY_STATE = "state"
        const val KEY_COMPONENT = "component"
        const val KEY_FRACTION = "fraction"
        const val KEY_STEP = "step"
        const val KEY_TOTAL = "total"
        const val KEY_VERSION = "version"
        const val KEY_APK_PATH = "apk_path"
        const val KEY_FIRED_AT = "fired_at"

        /**
         * running appears only in progress reports, and done appears only in the success output.
         */
        const val STATE_RUNNING = "running"
        const val STATE_DONE = "done"

        /**
         * Every key is written on each call, so readers never meet a missing key, and total is
         * fixed at TOTAL_PHASES.
         */
        fun createDataWithDetails(
            state: String,
            component: String,
            fraction: Float,
            step: Int,
            version: String,
            apkPath: String,
            firedAt: Long,
        ): Data = Data.Builder()
            .putString(KEY_STATE, state)
            .putString(KEY_COMPONENT, component)
            .putFloat(KEY_FRACTION, fraction)
            .putInt(KEY_STEP, step)
            .putInt(KEY_TOTAL, TOTAL_PHASES)
            .putString(KEY_VERSION, version)
            .putString(KEY_APK_PATH, apkPath)
            .putLong(KEY_FIRED_AT, firedAt)
            .build()

        /**
         * In progress reports apk_path is empty and fired_at is 0, unlike the done output, which
         * carries a real timestamp. version defaults to empty during the check step, before any
         * version is known.
         */
        fun createRunningData(
            component: String,
            fraction: Float,
            step: Int,
            version: String = "",
        ): Data = createDataWithDetails(
            state = STATE_RUNNING,
            component = component,
            fraction = fraction,
            step = step,
            version = version,
            apkPath = "",
            firedAt = 0L,
        )

        /**
         * A run starts only while the device has a connected network and the battery is not low.
         */
        fun schedule(context: Context, periodHours: Int) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresBatteryNotLow(true)
                .build()

            // Hours are converted to minutes, and anything below 15 is raised to 15, WorkManager's
            // minimum periodic interval. For example, periodHours 0 gives 15 minutes and 6 gives
            // 360.
            val periodicRequest = PeriodicWorkRequestBuilder<AppUpdateWorker>(
                repeatInterval = (periodHours * 60L).coerceAtLeast(15),
                repeatIntervalTimeUnit = TimeUnit.MINUTES,
            )
                .setConstraints(constraints)
                .build()

            // The unique name together with the UPDATE policy means a repeated schedule call
            // applies the new interval and constraints to the existing periodic work instead of
            // adding a second job.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "auto_app_update",
                ExistingPeriodicWorkPolicy.UPDATE,
                periodicRequest,
            )

            AppLogger.info("Авто-обновление: расписание включено (раз в ${periodHours} ч)", TAG)
        }
    }
}
