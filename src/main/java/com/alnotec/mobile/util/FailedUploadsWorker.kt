/*
 * Runs the failed-uploads refresh as a WorkManager job, taking the use case from Koin and logging
 * the start and the number of records returned.
 */
package com.alnotec.mobile.util

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.alnotec.mobile.domain.usecase.FailedUploadsUseCase
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class FailedUploadsWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params), KoinComponent {

    private val useCase: FailedUploadsUseCase by inject()

    override suspend fun doWork(): Result {
        AppLogger.info("Неуд.отправки: запуск", "Неуд-отправки")
        return try {
            val count = useCase.refresh()
            AppLogger.info("Неуд.отправки: успешно ($count записей)", "Неуд-отправки")
            Result.success()
        } catch (e: Exception) {
            AppLogger.error("Неуд.отправки: исключение", "Неуд-отправки", e)
            // Any exception asks WorkManager to reschedule the job with its backoff rather than
            // fail it outright.
            Result.retry()
        }
    }
}
