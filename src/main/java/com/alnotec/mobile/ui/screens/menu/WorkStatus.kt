package com.alnotec.mobile.ui.screens.menu

import androidx.work.Data
import androidx.work.WorkInfo
import com.alnotec.mobile.util.AppUpdateWorker

/** Ход авто-синхронизации (AutoSyncWorker) для полосы внизу меню. */
sealed class SyncStatus {
    data class InProgress(val completed: Int, val total: Int) : SyncStatus()
    object Success : SyncStatus()
    /** Сбой на первом шаге: ничего не отправлено. */
    open class Error(val message: String) : SyncStatus() {
        /** Сбой после части шагов: errorCount шагов не выполнено. */
        class PartialError(message: String, val errorCount: Int) : Error(message)
    }
}

/** Ход и итог авто-обновления (AppUpdateWorker). */
data class AppUpdateStatus(
    val stage: String,
    val version: String,
    val apkPath: String,
    val finishedAt: Long,
    val progress: Float,
)

// Данные работы: ход — в progress, пока она идёт; итог — в outputData.
private fun WorkInfo.data(): Data? =
    progress.takeIf { it.getString("state") != null } ?: outputData.takeIf { it.getString("state") != null }

/** null — работа сейчас ничего о себе не сообщает. */
fun WorkInfo.toSyncStatus(): SyncStatus? {
    val data = data() ?: return null
    val step = data.getInt("step", 0)
    val total = data.getInt("total", 0)
    return when (data.getString("state")) {
        "running" -> SyncStatus.InProgress(step, total)
        "done" -> SyncStatus.Success
        "error" -> {
            val message = data.getString("component").orEmpty()
            if (step > 1) SyncStatus.Error.PartialError(message, total - step + 1) else SyncStatus.Error(message)
        }
        else -> null
    }
}

fun WorkInfo.toAppUpdateStatus(): AppUpdateStatus? {
    val data = data() ?: return null
    return AppUpdateStatus(
        stage = data.getString(AppUpdateWorker.KEY_STATE).orEmpty(),
        version = data.getString(AppUpdateWorker.KEY_VERSION).orEmpty(),
        apkPath = data.getString(AppUpdateWorker.KEY_APK_PATH).orEmpty(),
        finishedAt = data.getLong(AppUpdateWorker.KEY_FIRED_AT, 0L),
        progress = data.getFloat(AppUpdateWorker.KEY_FRACTION, 0f),
    )
}
