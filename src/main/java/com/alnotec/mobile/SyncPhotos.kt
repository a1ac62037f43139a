package com.alnotec.mobile

import com.alnotec.mobile.util.AppLogger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * Загрузка фото текущего пользователя: предварительное восстановление путей,
 * затем загрузка обычных и пром-фото. Прогресс передаётся в [onProgress] на
 * главном потоке, результаты — в [onFinished] на главном потоке, в том числе
 * после отмены загрузки.
 */

internal suspend fun syncPhotos(
    activity: MainActivity,
    onFinished: (Any?, Any?) -> Unit,
    onProgress: (Int, Int, Int) -> Unit,
) {
    // With no current user, the callback gets (null, null) and neither repair nor download runs.
    val user = activity.authRepository.getCurrentUser() ?: run {
        // NonCancellable lets the callback be delivered even while the coroutine is being
        // cancelled.
        withContext(NonCancellable + Dispatchers.Main) {
            onFinished(null, null)
        }
        return
    }

    // Ошибка восстановления путей не мешает загрузке.
    try {
        // Arguments are (stage, done, total). Stage 0 is reset before repair.
        activity.runOnUiThread { onProgress(0, 0, 0) }
        activity.repairPhotoPathUseCase(user.fsbdvcode)
    } catch (e: CancellationException) {
        // Rethrown, so cancellation during repair leaves the function without calling onFinished.
        throw e
    } catch (e: Exception) {
        AppLogger.error(
            "Принять фото: предварительный Repair упал",
            "Фото", e,
        )
    }

    var photosResult: Any? = null
    var promPhotosResult: Any? = null
    try {
        photosResult = activity.downloadPhotosUseCase(user.fsbdvcode) { done: Int, total: Int ->
            activity.runOnUiThread { onProgress(0, done, total) }
        }
        // Starts only after the regular photos finish. If cancelled during the first download,
        // this is skipped and its result stays null.
        promPhotosResult = activity.downloadPromPhotosUseCase(user.fsbdvcode) { done: Int, total: Int ->
            activity.runOnUiThread { onProgress(1, done, total) }
        }
    } catch (e: CancellationException) {
        // при отмене всё равно передаём то, что успели загрузить
    }

    withContext(NonCancellable + Dispatchers.Main) {
        onFinished(photosResult, promPhotosResult)
    }
}
