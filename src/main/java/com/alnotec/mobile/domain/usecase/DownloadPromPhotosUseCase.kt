package com.alnotec.mobile.domain.usecase

import android.content.Context
import com.alnotec.mobile.data.local.dao.PromDao
import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.domain.repository.PhotoRepository
import com.alnotec.mobile.util.AppLogger
import com.alnotec.mobile.util.PhotoFiles
import com.alnotec.mobile.util.UserPaths
import java.io.File
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * Приём с сервера фото пром-приборов, у которых на устройстве фото нет: по одному фото на прибор.
 * Фото, уже лежащее в папке пром под своим именем, только привязывается к прибору.
 */
class DownloadPromPhotosUseCase(
    private val context: Context,
    private val photoRepository: PhotoRepository,
    private val promDao: PromDao,
) {
    /** Отмена пользователем (ставит MainActivityCallback); сбрасывается в начале приёма. */
    @JvmField
    val cancelFlag = AtomicBoolean(false)

    /** [onProgress] получает (обработано, всего). */
    suspend operator fun invoke(fsbdvcode: String, onProgress: (done: Int, total: Int) -> Unit): DownloadPhotosResult =
        withContext(Dispatchers.IO) {
            cancelFlag.set(false)
            val missing = promDao.findWithoutLocalPhoto(fsbdvcode)
            val total = missing.size
            val dir = UserPaths.getSubmissionDir(context, true)
            var saved = 0
            var notAvailable = 0
            AppLogger.info("Фото пром: к приёму ${missing.size}", TAG)
            for ((index, row) in missing.withIndex()) {
                currentCoroutineContext().ensureActive()
                if (cancelFlag.get()) {
                    return@withContext DownloadPhotosResult(
                        isSuccess = false,
                        savedCount = saved,
                        notSavedCount = total - index,
                        errorMessage = "Скачивание фото пром было прервано по просьбе пользователя.\n" +
                            "Успешно скачано: $saved\nНе успели: ${total - index}",
                        interrupted = true,
                        skippedCount = total - index,
                    )
                }
                onProgress(index, total)
                val date = row.period?.takeIf { it > 0L }?.let { Date(it) }
                val onDisk = File(dir, PhotoFiles.fileName(row.wcode, date))
                if (onDisk.isFile && onDisk.length() > 0L) {
                    val remote = promDao.findByWcode(row.wcode)?.remoteFilePhoto.orEmpty()
                    promDao.updatePhoto(onDisk.absolutePath, remote, row.wcode)
                    saved++
                    continue
                }
                when (val result = photoRepository.downloadPhoto(fsbdvcode, row.wcode, row.period, true)) {
                    is ResultWrapper.Success -> {
                        val remote = result.data.remotePath.ifBlank {
                            promDao.findByWcode(row.wcode)?.remoteFilePhoto.orEmpty()
                        }
                        // The photo came from the server, so it is stored as already uploaded.
                        promDao.updatePhoto(result.data.file.absolutePath, remote, row.wcode)
                        promDao.markPhotoUploaded(remote, row.wcode)
                        saved++
                    }
                    else -> notAvailable++
                }
            }
            onProgress(total, total)
            val message = buildString {
                if (saved > 0) appendLine("Фото пром приняты: $saved")
                if (notAvailable > 0) appendLine("Не получено с сервера: $notAvailable")
            }.trim().ifEmpty { "Фото пром: ничего не изменилось" }
            AppLogger.info(message, TAG)
            DownloadPhotosResult(
                isSuccess = saved > 0 || notAvailable == 0,
                savedCount = saved,
                notSavedCount = notAvailable,
                notAvailableCount = notAvailable,
                errorMessage = message,
            )
        }

    companion object {
        private const val TAG = "Фото"
    }
}
