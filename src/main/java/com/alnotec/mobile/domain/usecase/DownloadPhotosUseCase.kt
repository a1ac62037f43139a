/*
 * Downloads photos from the server in two phases: it first asks the server, in chunks, which
 * wcodes from the local priority map exist, then downloads the available ones highest-priority
 * first as ZIP batches that are unpacked straight to disk and recorded through the DAO. Both
 * network phases retry each chunk up to three times with growing pauses, and a chunk that never
 * answers is counted rather than failing the run. Every loop calls throwIfCancelled, which turns
 * either coroutine cancellation or the shared cancelFlag into a CancellationException; execute
 * then tells the two apart by the flag. Counts and a readable summary come back as a
 * DownloadPhotosResult.
 */
package com.alnotec.mobile.domain.usecase

import android.content.Context
import com.alnotec.mobile.data.local.dao.PhotoSaveRecord
import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.data.remote.SprnApi
import com.alnotec.mobile.domain.repository.SettingsRepository
import com.alnotec.mobile.util.AppLogger
import com.alnotec.mobile.util.UserPaths
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import service.ServiceCallback

/**
 * Keeps no per-run state except cancelFlag; all counters live inside execute, so one run's numbers
 * do not leak into the next.
 */
class DownloadPhotosUseCase(
    private val context: Context,
    private val pokazDao: PokazDao,
    private val api: SprnApi,
    private val settings: SettingsRepository
) {

    /** Отмена пользователем (ставит MainActivityCallback); сбрасывается в начале приёма. */
    @JvmField
    val cancelFlag = AtomicBoolean(false)

    /**
     * Приём фото показаний контролёра [fsbdvcode]; [onProgress] получает (сохранено, всего).
     */
    suspend operator fun invoke(fsbdvcode: String, onProgress: (done: Int, total: Int) -> Unit): DownloadPhotosResult {
        // Reset first so a cancel left over from an earlier run does not stop this one at its
        // first check; execute itself does not reset it, so callers using execute directly must
        // clear it themselves.
        cancelFlag.set(false)
        AppLogger.info("Принять фото: старт", TAG, "fsbdvcode" to fsbdvcode)
        // The adapter drops batch index and stage, so onProgress sees only saved-so-far and total,
        // reported at the start of each download batch, not after it.
        return execute(TAG, object : ServiceCallback {
            override fun logMessage(message: String) = AppLogger.info(message, TAG)
            override fun updateProgress(batch: Int, batches: Int, done: Int, total: Int, stage: String) =
                onProgress(done, total)
        })
    }

    /**
     * Запускает скачивание на IO-диспетчере. Метод должен вызываться из корутины,
     * чтобы её отмена прерывала скачивание.
     */
    suspend fun execute(logTag: String, callback: ServiceCallback): DownloadPhotosResult =
        withContext(Dispatchers.IO) {
            callback.logMessage("Загрузка фото с сервера...")
            val ambarId = settings.getSettings().ambarId
            // Keys are the wcodes to fetch; each value is both the sort priority and, read as
            // epoch milliseconds by Date, the date put into the saved file name.
            val wcodePriorities: Map<Int, Long> = pokazDao.getPhotoWcodePriorities()
            val partSize = Constants.PHOTOS_PER_REQUEST

            var savedCount = 0
            var skippedCount = 0
            var noResponseCount = 0
            // Starts as the whole map so an interruption during the probe phase reports every
            // wcode as pending; it is narrowed to the available count later.
            var total = wcodePriorities.size
            var batchIndex = 0

            try {
                val available = mutableSetOf<Int>()
                // Probes in chunks of PHOTOS_PER_REQUEST; a chunk that fails all retries
                // contributes nothing, so its wcodes end up counted as not available rather than
                // as no-response.
                for (chunk in wcodePriorities.keys.toList().chunked(partSize)) {
                    throwIfCancelled()
                    val list = probeChunkWithRetry(ambarId, chunk, logTag)
                    if (list == null) {
                        // все попытки по этой партии исчерпаны — считаем её недоступной
                        callback.logMessage("probe: пропускаем ${chunk.size} фото (сервер не отвечает после ретраев)")
                    } else {
                        available.addAll(list)
                    }
                }
                callback.logMessage("Проверка фото на сервере: ${available.size}")

                // Nothing to download: returned as success with every wcode counted as not
                // available; with an empty map the summary falls back to the nothing-changed text.
                if (available.isEmpty()) {
                    val msg = buildResultSummary(0, 0, wcodePriorities.size, 0)
                    callback.logMessage(msg)
                    return@withContext DownloadPhotosResult(
                        isSuccess = true,
                        notAvailableCount = wcodePriorities.size,
                        errorMessage = msg
                    )
                }

                // Wcodes the server lists but the map lacks sort as priority 0, that is last.
                // Example: priorities {5:300, 7:100, 9:200}, all available, give the order 5, 9,
                // 7.
                val sortedWcodes = available.sortedByDescending { wcodePriorities[it] ?: 0L }
                total = sortedWcodes.size
                val batches = sortedWcodes.chunked(partSize)
                callback.logMessage("Будет скачано: $total фото, за ${batches.size} запросов (по $partSize)")

                val savedFolder = UserPaths.getSubmissionDir(context, false)

                // Created once and passed to every batch; the fixed Locale.US keeps the digits in
                // file names independent of the device locale.
                val dateFormat = SimpleDateFormat("dd_MM_yy", Locale.US)

                for (batch in batches) {
                    throwIfCancelled()
                    batchIndex++
                    callback.updateProgress(batchIndex, batches.size, savedCount, total, "download")

                    val records = downloadChunkWithRetry(
                        ambarId, batch, wcodePriorities, savedFolder, dateFormat, logTag
                    )
                    // A batch that failed every retry is counted whole as no-response and nothing
                    // is inserted for it; the loop goes on with the next batch.
                    if (records == null) {
                        noResponseCount += batch.size
                        continue
                    }

                    pokazDao.insertSavedPhotos(records)
                    savedCount += records.size
                    // Entries missing from the ZIP or rejected as non-JPEG make up the difference.
                    // Example: a batch of 50 yielding 47 records adds 47 saved and 3 skipped.
                    skippedCount += batch.size - records.size
                }
            } catch (e: CancellationException) {
                // Only a user cancel, with the flag set, becomes an interrupted result; a plain
                // coroutine cancellation is rethrown so it still reaches the caller. Example:
                // total 20 and 8 saved when cancelled gives 12 pending.
                if (!cancelFlag.get()) throw e
                return@withContext buildInterruptedResult(savedCount, total - savedCount)
            }

            // Everything the probe dropped, whether absent on the server or in a chunk that never
            // answered.
            val notAvailableCount = wcodePriorities.size - total
            val msg = buildResultSummary(savedCount, skippedCount, notAvailableCount, noResponseCount)
            callback.logMessage(msg)

            // Success means at least one photo saved, or every available one answered but was
            // skipped; batches with no response alone make it false. Example: total 10, saved 0,
            // skipped 4, no-response 6 gives false.
            DownloadPhotosResult(
                isSuccess = savedCount > 0 || skippedCount == total,
                savedCount = savedCount,
                notSavedCount = skippedCount,
                notAvailableCount = notAvailableCount,
                noResponseCount = noResponseCount,
                errorMessage = msg,
                interrupted = false,
                serverBatches = batchIndex,
                skippedCount = skippedCount
            )
        }

    /**
     * Запрашивает доступность партии до 3 раз с экспоненциальным бэкоффом. Возвращает
     * список wcode (может быть пустым) — null если все попытки неудачны.
     */
    private suspend fun probeChunkWithRetry(
        ambarId: String,
        chunk: List<Int>,
        logTag: String
    ): List<Int>? {
        // Three attempts with pauses of 1 s and then 2 s between them, none after the last; the
        // coerceIn cap on the shift only matters if the attempt count grows.
        repeat(3) { attempt ->
            throwIfCancelled()
            try {
                val response = api.getAvailablePhotos(ambarId, chunk)
                if (response.isSuccessful) {
                    val body = response.body()
                    // A successful reply with null data counts as zero available, which differs
                    // from the null returned after all attempts fail.
                    if (body != null && body.success) return body.data ?: emptyList()
                }
                AppLogger.warn("probe ${chunk.size}: HTTP ${response.code()} (попытка ${attempt + 1}/3)", logTag)
            } catch (e: CancellationException) {
                // Rethrown ahead of the generic catch so cancellation is not logged and retried
                // like a network error.
                throw e
            } catch (e: Exception) {
                AppLogger.error("probe ${chunk.size}: ошибка (попытка ${attempt + 1}/3)", logTag, e)
            }
            if (attempt < 3 - 1) {
                val backoff = 1000L * (1L shl attempt.coerceIn(0, 5))
                delay(backoff)
            }
        }
        return null
    }

    /**
     * Скачивает одну партию wcode с ретраями и сразу распаковывает ZIP на
     * диск. Возвращает null если все попытки неудачны.
     */
    private suspend fun downloadChunkWithRetry(
        ambarId: String,
        wcodes: List<Int>,
        wcodePriorities: Map<Int, Long>,
        savedFolder: File,
        dateFormat: SimpleDateFormat,
        logTag: String
    ): List<PhotoSaveRecord>? {
        // Same retry and backoff as the probe. Any non-cancellation exception while unpacking also
        // costs an attempt and the whole batch is requested again; records from the failed attempt
        // are discarded, while files already renamed stay on disk and are replaced if the retry
        // brings them again.
        repeat(3) { attempt ->
            throwIfCancelled()
            try {
                val response = api.downloadPartPhotos(ambarId, wcodes)
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null) {
                        // The ZIP is unpacked while the response streams in, so a returned list is
                        // final for this attempt.
                        return parseZipToFiles(body.byteStream(), wcodes, wcodePriorities, savedFolder, dateFormat, logTag)
                    }
                }
                AppLogger.warn("batch ${wcodes.size}: HTTP ${response.code()} (попытка ${attempt + 1}/3)", logTag)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLogger.error("batch ${wcodes.size}: ошибка (попытка ${attempt + 1}/3)", logTag, e)
            }
            if (attempt < 3 - 1) {
                val backoff = 1000L * (1L shl attempt.coerceIn(0, 5))
                delay(backoff)
            }
        }
        return null
    }

    /**
     * Распаковывает JPEG из ZIP-потока прямо на диск (не держит все байты
     * в памяти). Имена entry в ZIP содержат wcode.
     */
    private suspend fun parseZipToFiles(
        inputStream: InputStream,
        wcodeBatch: List<Int>,
        wcodePriorities: Map<Int, Long>,
        savedFolder: File,
        dateFormat: SimpleDateFormat,
        logTag: String
    ): List<PhotoSaveRecord> {
        val result = mutableListOf<PhotoSaveRecord>()
        val batchSet = wcodeBatch.toHashSet()
        // Takes the first run of digits in the entry name as the wcode, e.g. "photos/123_a.jpg"
        // gives 123.
        val regex = Regex("(\\d+)")

        inputStream.use {
            ZipInputStream(inputStream).use { zis ->
                while (true) {
                    throwIfCancelled()
                    val entry = zis.nextEntry ?: break
                    try {
                        if (entry.isDirectory) {
                            continue
                        }

                        val numericId = regex.find(entry.name)?.value?.toIntOrNull()
                        // Names without digits, with a number too large for Int, or with a wcode
                        // outside this batch are skipped.
                        if (numericId == null || numericId !in batchSet) {
                            AppLogger.warn("ZIP: пропускаю entry «${entry.name}» (не распознан wcode)", logTag)
                            continue
                        }

                        val ts = wcodePriorities[numericId]
                            ?.let { dateFormat.format(Date(it)) }
                            ?: "00_00_00"
                        // The name is the wcode, an underscore, the map value formatted as
                        // dd_MM_yy, then ".jpg_"; a wcode with no map value gets 00_00_00 instead.
                        val fileName = "${numericId}_${ts}.jpg_"
                        val targetFile = File(savedFolder, fileName)
                        // Writing to a ".tmp" sibling and renaming afterwards means the target
                        // name only appears once a JPEG has been fully copied and is non-empty.
                        val tmpFile = File(savedFolder, "$fileName.tmp")

                        // Пишем только настоящий JPEG: если содержимое entry начинается
                        // не с FF D8 FF — файл не создаём, как будто фото не пришло.
                        var copied = false
                        try {
                            FileOutputStream(tmpFile).use { output ->
                                copied = copyJpegEntry(zis, output)
                            }
                        } catch (e: CancellationException) {
                            // The partial temp file is removed before cancellation propagates.
                            tmpFile.delete()
                            throw e
                        } catch (e: Exception) {
                            AppLogger.error("ZIP entry wcode=$numericId: ошибка записи", logTag, e)
                            // A write error loses only this entry; the ZIP loop continues with the
                            // next one.
                            copied = false
                        }

                        if (copied && tmpFile.exists() && tmpFile.length() > 0) {
                            // An existing file of the same name, for instance from an earlier run,
                            // is deleted first because File.renameTo may not overwrite it.
                            if (targetFile.exists()) targetFile.delete()
                            if (tmpFile.renameTo(targetFile)) {
                                result.add(PhotoSaveRecord(
                                    wcode = numericId,
                                    filePath = targetFile.absolutePath,
                                    fileName = entry.name
                                ))
                            } else {
                                AppLogger.warn("ZIP entry wcode=$numericId: rename провалился", logTag)
                                tmpFile.delete()
                            }
                        } else {
                            // Non-JPEG entries still leave the empty temp file that
                            // FileOutputStream created, removed here.
                            tmpFile.delete()
                        }
                    } finally {
                        try {
                            // Runs after every continue as well, so the stream is positioned for
                            // the next nextEntry call.
                            zis.closeEntry()
                        } catch (e: Exception) {
                            // ошибку закрытия entry игнорируем
                        }
                    }
                }
            }
        }

        return result
    }

    /**
     * Копирует текущий ZIP-entry в [output], но ТОЛЬКО если он начинается с
     * настоящей сигнатуры JPEG (FF D8 FF). Возвращает true если JPEG записан,
     * false если это НЕ JPEG — в этом случае ничего не пишет.
     */
    private suspend fun copyJpegEntry(zis: ZipInputStream, output: FileOutputStream): Boolean {
        // 1) Читаем первые 3 байта и проверяем JPEG-сигнатуру
        val head = ByteArray(3)
        var got = 0
        // read may return fewer bytes than asked for, so the loop repeats until all three header
        // bytes are in.
        while (got < 3) {
            throwIfCancelled()
            val r = zis.read(head, got, 3 - got)
            if (r <= 0) return false           // entry короче 3 байт → не JPEG
            got += r
        }
        // Kotlin Bytes are signed, hence toByte on each constant before comparing.
        if (head[0] != 0xFF.toByte() || head[1] != 0xD8.toByte() || head[2] != 0xFF.toByte()) {
            return false                       // не JPEG → файл не создаём
        }
        // 2) JPEG подтверждён — пишем уже прочитанные 3 байта и остаток entry
        output.write(head)
        // A 64 KiB buffer; cancellation is checked per chunk so a large entry can still be
        // interrupted midway.
        val buffer = ByteArray(64 * 1024)
        while (true) {
            throwIfCancelled()
            val read = zis.read(buffer)
            if (read <= 0) break
            output.write(buffer, 0, read)
        }
        return true
    }

    /**
     * Builds one line per nonzero count, in a fixed order: saved, skipped, not available, no
     * response.
     */
    private fun buildResultSummary(
        savedCount: Int,
        skippedCount: Int,
        notAvailableCount: Int,
        noResponseCount: Int
    ): String {
        val sb = StringBuilder()
        if (savedCount > 0) {
            sb.append("Фото показания приняты: $savedCount"); sb.appendLine()
        }
        if (skippedCount > 0) {
            sb.append("Не удалось принять: $skippedCount"); sb.appendLine()
        }
        if (notAvailableCount > 0) {
            sb.append("Нет на сервере: $notAvailableCount"); sb.appendLine()
        }
        if (noResponseCount > 0) {
            sb.append("Сервер не ответил по: $noResponseCount (повторите позже)"); sb.appendLine()
        }
        // When only skipped is nonzero, a single failure sentence replaces the list.
        if (savedCount == 0 && skippedCount > 0 && notAvailableCount == 0 && noResponseCount == 0) {
            return "Фото не удалось принять. Не получено: $skippedCount"
        }
        // All counts zero gives the nothing-changed text.
        return sb.toString().trim().ifEmpty { "Ничего не изменилось" }
    }

    /**
     * isSuccess is always false here; pending fills both notSavedCount and skippedCount, and the
     * not-available and no-response counts are not set.
     */
    private fun buildInterruptedResult(savedCount: Int, pendingCount: Int): DownloadPhotosResult {
        val sb = StringBuilder()
        sb.append("Скачивание фото было прервано по просьбе пользователя.")
        sb.appendLine()
        if (savedCount > 0) {
            sb.append("Успешно скачано: $savedCount"); sb.appendLine()
        }
        if (pendingCount > 0) {
            sb.append("Не успели: $pendingCount"); sb.appendLine()
        }
        return DownloadPhotosResult(
            isSuccess = false,
            savedCount = savedCount,
            notSavedCount = pendingCount,
            errorMessage = sb.toString().trim(),
            interrupted = true,
            skippedCount = pendingCount
        )
    }

    /**
     * Бросает CancellationException, если корутина отменена или запрошена
     * отмена пользователем.
     */
    private suspend fun throwIfCancelled() {
        // Checks the coroutine job first, then the user flag; both surface as
        // CancellationException, and execute reads cancelFlag to tell them apart.
        currentCoroutineContext().ensureActive()
        if (cancelFlag.get()) throw CancellationException("user cancel")
    }

    companion object {
        /**
         * Used by invoke for its own logs; execute logs through the tag and callback its caller
         * supplies.
         */
        private const val TAG = "Фото"
    }
}
