/*
 * Runs a background data sync for the signed-in user under WorkManager and publishes its progress
 * as work Data. doWork looks up the user, skips the run when there is no sync code, and then calls
 * the sync use case. The use case's progress callback goes through reportProgress, which counts
 * components and pushes each update. doWork and the callback share two refs, the last component
 * name and the step count, so error reports show the step reached.
 */
package com.alnotec.mobile.util

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import com.alnotec.mobile.data.repository.AuthRepositoryImpl
import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.domain.repository.AuthRepository
import com.alnotec.mobile.domain.usecase.SyncDataUseCase
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AutoSyncWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params), KoinComponent {

    /**
     * Both dependencies come from Koin lazily, on their first use inside doWork.
     */
    private val authRepository: AuthRepository by inject()
    private val syncDataUseCase: SyncDataUseCase by inject()

    override suspend fun doWork(): Result {
        val startTime = System.currentTimeMillis()
        AppLogger.info("Авто-синхронизация: запуск", "Авто-синх")

        // The repository is cast to AuthRepositoryImpl to reach getCurrentUser. A failed cast or a
        // failed lookup lands in the catch and ends the work as failure, which WorkManager does
        // not retry.
        val user = try {
            (authRepository as AuthRepositoryImpl).getCurrentUser()
        } catch (e: Exception) {
            AppLogger.error("Авто-синх: не удалось получить пользователя", "Авто-синх", e)
            return Result.failure()
        }

        // With no user or a blank fsbdvcode there is nothing to sync, so the run counts as success
        // and is not retried.
        if (user == null || user.fsbdvcode.isBlank()) {
            AppLogger.info("Авто-синх: пользователь не залогинен — пропускаем", "Авто-синх")
            return Result.success()
        }

        val totalComponents = 4
        // Held in refs: the progress callback (also ui.dialogs.ScreenDialogLambda) updates them.
        val lastComponent = Ref.ObjectRef<String>().apply { element = "" }
        // step counts the distinct components begun so far. With 4 components in total, reaching
        // the third one reports step 3 of 4.
        val step = Ref.IntRef()

        return try {
            setProgress(progressData("running", "Подготовка...", 0f, 0, totalComponents))

            val result = syncDataUseCase(
                fsbdvcode = user.fsbdvcode,
                onProgress = { component, fraction -> reportProgress(lastComponent, step, this, totalComponents, component, fraction) }
            )

            val elapsed = System.currentTimeMillis() - startTime
            when (result) {
                is ResultWrapper.Success -> {
                    AppLogger.info("Авто-синх: успешно за ${elapsed}мс", "Авто-синх")
                    setProgress(progressData("done", "Готово", 1f, totalComponents, totalComponents))
                    Result.success()
                }
                is ResultWrapper.Error -> {
                    AppLogger.error("Авто-синх: ошибка — ${result.message}", "Авто-синх")
                    // The error progress resets fraction to 0 but keeps step, so observers see
                    // which component the sync stopped on.
                    setProgress(progressData("error", result.message, 0f, step.element, totalComponents))
                    Result.retry()
                }
                else -> Result.retry()
            }
        } catch (e: Exception) {
            AppLogger.error("Авто-синх: исключение", "Авто-синх", e)
            setProgress(progressData("error", e.message ?: "Ошибка", 0f, step.element, totalComponents))
            Result.retry()
        }
    }

    companion object {
        fun reportProgress(
            lastComponent: Ref.ObjectRef<*>,
            step: Ref.IntRef,
            worker: AutoSyncWorker,
            totalComponents: Int,
            component: String,
            fraction: Float,
        ) {
            // A step is counted only when the component name changes. lastComponent starts empty,
            // so calls for A, A, B give steps 1, 1, 2.
            if (component != lastComponent.element) {
                @Suppress("UNCHECKED_CAST")
                (lastComponent as Ref.ObjectRef<Any?>).element = component
                step.element++
                AppLogger.info("Авто-синх: → $component", "Авто-синх")
            }
            // setProgress is a suspend function, so runBlocking runs it from the callback and
            // blocks the calling thread until the update is sent.
            runBlocking {
                worker.setProgress(progressData("running", component, fraction, step.element, totalComponents))
            }
        }

        // Данные прогресса для WorkManager
        fun progressData(state: String, component: String?, fraction: Float, step: Int, total: Int): Data =
            Data.Builder()
                .putString("state", state)
                .putString("component", component)
                .putFloat("fraction", fraction)
                .putInt("step", step)
                .putInt("total", total)
                .build()
    }
}
