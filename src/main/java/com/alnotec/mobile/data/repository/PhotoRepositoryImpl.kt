/*
 * Uploads, reserves and downloads photo files through SprnApi, turning every outcome into a
 * ResultWrapper. uploadPendingPhotos reads the send mode and batch size from settings. It then
 * either hands the list to uploadPhotosBatch or loops over uploadPhoto one file at a time.
 * reservePhotos repeats the chunked batch pattern against the reserve endpoints: each file is
 * base64-encoded into a PhotoBatchItem, results are collected per item, and progress is reported
 * per chunk. downloadPhoto writes the response body into the submission directory through
 * writeAtomically, and getReservedPhotos turns the reserve manifest into two lists.
 */
package com.alnotec.mobile.data.repository

import android.content.Context
import android.util.Base64
import com.alnotec.mobile.data.remote.SprnApi
import com.alnotec.mobile.data.remote.dto.PhotoBatchItem
import com.alnotec.mobile.data.remote.dto.PhotoBatchUploadRequest
import com.alnotec.mobile.data.remote.dto.ReserveManifestData
import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.domain.repository.DownloadedPhoto
import com.alnotec.mobile.domain.repository.PhotoRepository
import com.alnotec.mobile.domain.repository.PhotoUploadBatchItemResult
import com.alnotec.mobile.domain.repository.PhotoUploadItem
import com.alnotec.mobile.domain.repository.ReservedPhotos
import com.alnotec.mobile.domain.repository.SettingsRepository
import com.alnotec.mobile.util.AppLogger
import com.alnotec.mobile.util.Crc32
import com.alnotec.mobile.util.PhotoFiles
import com.alnotec.mobile.util.UserPaths
import com.alnotec.mobile.util.writeAtomically
import java.io.File
import java.util.Date
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import kotlinx.coroutines.flow.first

/**
 * Реализация [PhotoRepository].
 *
 * Два режима отправки:
 * - по одному: POST /api/v1/photo/upload (или /api/v1/photo/prom/upload)
 * - пакетный: пачками по N файлов за запрос
 *
 * Режим и размер пачки берутся из настроек.
 * Прогресс при пакетной загрузке отображается по числу обработанных партий.
 */
class PhotoRepositoryImpl(
    val context: Context,
    private val api: SprnApi,
    private val settings: SettingsRepository,
) : PhotoRepository {

    /**
     * Sends one file as a multipart "photo" part plus a text part and returns the server's
     * remoteFilename. Both HTTP failures and exceptions come back as ResultWrapper.error, so
     * callers never see a throw.
     */
    override suspend fun uploadPhoto(wcode: Int, file: File, promo: Boolean): ResultWrapper<String> {
        val uploadTag = if (promo) "Фото Пром" else "Фото"
        val start = AppLogger.start(
            "Загрузка фото wcode=$wcode file=${file.name} size=${file.length()}",
            uploadTag,
        )
        return try {
            // The CRC is computed only for the debug log line and is not sent with the request.
            val crc = Crc32.compute(file)
            AppLogger.debug("CRC32=$crc, размер=${file.length()} байт", uploadTag)
            val requestBody = file.asRequestBody("image/jpeg".toMediaType())
            // Everything up to and including the first underscore is dropped, so "15_img.jpg"
            // becomes "img.jpg". A name with no underscore is sent unchanged.
            val serverFilename = file.name.substringAfter("_")
            val part = MultipartBody.Part.createFormData("photo", serverFilename, requestBody)
            // Despite its name, this part carries serverFilename; the wcode itself is not sent in
            // this request.
            val wcodeBody = serverFilename.toRequestBody("text/plain".toMediaType())
            val path = if (promo) "POST /api/v1/photo/prom/upload" else "POST /api/v1/photo/upload"
            AppLogger.debug("Запрос: $path", uploadTag)
            val response = if (promo) api.uploadPromPhoto(part, wcodeBody) else api.uploadPhoto(part, wcodeBody)
            val code = response.raw().code
            val body = response.body()
            AppLogger.debug("Ответ: HTTP=$code", uploadTag)
            // Both checks are required: a 2xx reply whose body is missing or has success=false is
            // treated as a failure.
            if (response.raw().isSuccessful && body?.success == true) {
                val remotePath = body.remoteFilename
                AppLogger.finish("Загрузка фото wcode=$wcode", start, uploadTag, remotePath)
                ResultWrapper.success(remotePath)
            } else {
                // Reading the error body can itself throw; that failure is swallowed so the HTTP
                // error is still reported.
                val errBody = try {
                    response.errorBody()?.string()
                } catch (e: Exception) {
                    null
                }
                // The message comes from the server's message first, then the raw error body, then
                // the fixed fallback text.
                val errorMsg = body?.message ?: errBody ?: "Ошибка загрузки фото"
                AppLogger.httpError(path, code, errBody ?: errorMsg, uploadTag)
                AppLogger.finishError("Загрузка фото wcode=$wcode", start, uploadTag, "HTTP $code")
                ResultWrapper.error(errorMsg)
            }
        } catch (e: Exception) {
            AppLogger.exception("Исключение uploadPhoto wcode=$wcode", uploadTag, e)
            AppLogger.finishError("Загрузка фото wcode=$wcode", start, uploadTag, e.message ?: e.javaClass.simpleName)
            ResultWrapper.error("Ошибка загрузки фото: ${e.message}")
        }
    }

    override suspend fun uploadPendingPhotos(
        empid: String,
        files: List<PhotoUploadItem>,
        promo: Boolean,
        onProgress: (Float) -> Unit,
    ): ResultWrapper<List<PhotoUploadBatchItemResult>> {
        // An empty list returns at once, so settings are not read and onProgress is never called.
        if (files.isEmpty()) return ResultWrapper.success(emptyList())

        val tag = if (promo) "Фото Пром" else "Фото"
        // The cast to SettingsRepositoryImpl throws if another implementation is injected; that,
        // like a failing flow read, falls back to batch mode.
        val useBatch = try {
            (settings as com.alnotec.mobile.data.repository.SettingsRepositoryImpl)
                .useBatchSubmit.first()
        } catch (e: Exception) {
            true
        }

        // Values are clamped to 1..100, so 0 becomes 1 and 250 becomes 100; any failure while
        // reading falls back to 25.
        val batchSize = try {
            (settings as com.alnotec.mobile.data.repository.SettingsRepositoryImpl)
                .batchSize.first()
                .coerceIn(1, 100)
        } catch (e: Exception) {
            25
        }

        AppLogger.info(
            "Режим отправки: ${if (useBatch) "пачками (N=$batchSize)" else "по одному"}, файлов=${files.size}",
            tag,
        )

        return if (useBatch) {
            uploadPhotosBatch(files, promo, batchSize, onProgress)
        } else {
            // Files are sent one by one in list order; a missing file gets a failure entry without
            // any request being made.
            val results = mutableListOf<PhotoUploadBatchItemResult>()
            files.forEachIndexed { index, item ->
                if (!item.file.exists()) {
                    results.add(PhotoUploadBatchItemResult(wcode = item.wcode, ok = false, error = "Файл не найден: ${item.file.name}"))
                } else {
                    // Any ResultWrapper case other than Success or Error adds no entry, so the
                    // results list can be shorter than files.
                    when (val resp = uploadPhoto(item.wcode, item.file, promo)) {
                        is ResultWrapper.Success ->
                            results.add(PhotoUploadBatchItemResult(wcode = item.wcode, remotePath = resp.data, ok = true))
                        is ResultWrapper.Error ->
                            results.add(PhotoUploadBatchItemResult(wcode = item.wcode, ok = false, error = resp.message))
                        else -> Unit
                    }
                }
                // Progress is per file and advances for missing files too; for example, the third
                // of four files reports 0.75.
                onProgress((index + 1).toFloat() / files.size)
            }
            ResultWrapper.success(results)
        }
    }

    /**
     * Пакетно отправляет фото на сервер.
     *
     * Файлы разбиваются на чанки по [batchSize]. Последовательная отправка (1 чанк = 1 запрос).
     * При ошибке всего чанка — ошибка распространяется на все файлы этого чанка.
     */
    override suspend fun uploadPhotosBatch(
        files: List<PhotoUploadItem>,
        promo: Boolean,
        batchSize: Int,
        onProgress: (Float) -> Unit,
    ): ResultWrapper<List<PhotoUploadBatchItemResult>> {
        val tag = if (promo) "Фото Пром Batch" else "Фото Batch"
        // batchSize must be positive: chunked below runs outside the try, so a non-positive value
        // throws to the caller instead of becoming an error result.
        val start = AppLogger.start("Пакетная загрузка ${files.size} фото (batchSize=$batchSize)", tag)

        if (files.isEmpty()) {
            AppLogger.warn("Пакетная загрузка (пусто)", start, tag)
            return ResultWrapper.success(emptyList())
        }

        // For example, 60 files with batchSize 25 give chunks of 25, 25 and 10, and progress steps
        // through 1/3, 2/3 and 1.
        val chunks = files.chunked(batchSize)
        val results = mutableListOf<PhotoUploadBatchItemResult>()
        var chunkIndex = 0

        return try {
            chunks.forEach { chunk ->
                chunkIndex++
                val chunkTag = tag

                val items = mutableListOf<PhotoBatchItem>()
                // Missing or unreadable files get a failure entry right away and are left out of
                // this chunk's request.
                for (item in chunk) {
                    try {
                        if (!item.file.exists()) {
                            results.add(PhotoUploadBatchItemResult(wcode = item.wcode, ok = false, error = "Файл не найден: ${item.file.name}"))
                            continue
                        }
                        // The whole file is read into memory before encoding; NO_WRAP keeps the
                        // base64 text on a single line.
                        val base64 = Base64.encodeToString(item.file.readBytes(), Base64.NO_WRAP)
                        val serverFilename = item.file.name.substringAfter("_")
                        items.add(PhotoBatchItem(wcode = item.wcode, filename = serverFilename, data = base64))
                    } catch (e: Exception) {
                        results.add(PhotoUploadBatchItemResult(wcode = item.wcode, ok = false, error = "Ошибка чтения файла: ${e.message}"))
                    }
                }

                // A chunk with nothing left to send still advances progress, so the last call
                // still reports 1.
                if (items.isEmpty()) {
                    onProgress(chunkIndex.toFloat() / chunks.size)
                    return@forEach
                }

                AppLogger.debug("Пачка $chunkIndex/${chunks.size}: ${items.size} фото", chunkTag)
                val req = PhotoBatchUploadRequest(items = items)
                val response = if (promo) api.uploadPromPhotosBatch(req) else api.uploadPhotosBatch(req)
                val body = response.body()

                if (response.raw().isSuccessful && body?.success == true) {
                    AppLogger.debug("Пачка $chunkIndex: received=${body.received}, errors=${body.errors}", chunkTag)
                    // On success the entries are taken from the server's results as returned,
                    // without matching them against the items that were sent.
                    body.results.forEach { item ->
                        results.add(PhotoUploadBatchItemResult(wcode = item.wcode, remotePath = item.remotePath, ok = item.ok, error = item.error))
                    }
                } else {
                    // When the whole request fails, every item sent in this chunk is marked failed
                    // with one shared message. Items skipped earlier already have their own
                    // entries.
                    val errBody = try {
                        response.errorBody()?.string()
                    } catch (e: Exception) {
                        null
                    }
                    val errorMsg = body?.message ?: errBody ?: "HTTP ${response.raw().code}"
                    AppLogger.httpError("POST batch photo", response.raw().code, errBody ?: errorMsg, chunkTag)
                    // Распространяем ошибку на все файлы чанка
                    items.forEach { item ->
                        results.add(PhotoUploadBatchItemResult(wcode = item.wcode, ok = false, error = errorMsg))
                    }
                }
                onProgress(chunkIndex.toFloat() / chunks.size)
            }
            // The success count is logged against files.size, which includes files that were never
            // sent.
            val ok = results.count { it.ok }
            AppLogger.finish("Пакетная загрузка фото", start, tag, "$ok из ${files.size}")
            ResultWrapper.success(results)
        } catch (e: Exception) {
            AppLogger.exception("Исключение uploadPhotosBatch", tag, e)
            AppLogger.finishError("Пакетная загрузка фото", start, tag, e.message ?: e.javaClass.simpleName)
            ResultWrapper.error("Ошибка пакетной загрузки: ${e.message}")
        }
    }

    // ── Скачивание фото ──────────────────────────────────────────────────────

    override suspend fun downloadPhoto(
        empid: String,
        wcode: Int,
        clientedt: Long?,
        promo: Boolean,
    ): ResultWrapper<DownloadedPhoto> {
        // A non-success HTTP status returns an error before anything is written to disk.
        return try {
            val response = if (promo) api.downloadPromPhoto(empid, wcode) else api.downloadPhoto(empid, wcode)
            if (!response.raw().isSuccessful) {
                return ResultWrapper.error("Ошибка скачивания фото")
            }
            val dir = UserPaths.getSubmissionDir(context, promo)
            // A null or non-positive clientedt passes a null date to PhotoFiles.fileName; for
            // example, 0 gives null.
            val clientDate = clientedt?.takeIf { it > 0L }?.let { Date(it) }
            val file = File(dir, PhotoFiles.fileName(wcode, clientDate))
            val body = response.body()
            // Writing succeeds only if there is a body, writeAtomically returns true and the file
            // ends up non-empty. Short-circuiting skips the write when the body is null.
            val written = body != null &&
                writeAtomically(file) { output -> body.byteStream().copyTo(output) } &&
                file.length() > 0L
            if (!written) {
                // A zero-length file left behind is removed, and all of these cases report the
                // same "not found on server" message.
                if (file.exists() && file.length() == 0L) file.delete()
                return ResultWrapper.error("Фото не найдено на сервере")
            }
            // The remote path is read from the X-Remote-Path header; when the header is absent it
            // is an empty string.
            val remotePath = response.raw().headers["X-Remote-Path"].orEmpty()
            ResultWrapper.success(DownloadedPhoto(file = file, remotePath = remotePath))
        } catch (e: Exception) {
            ResultWrapper.error("Ошибка: ${e.message}")
        }
    }

    override suspend fun getReservedPhotos(empid: String): ResultWrapper<ReservedPhotos> {
        return try {
            val response = api.getReservePhotosManifest(empid)
            val body = response.body()
            // A successful reply with null data yields two empty lists rather than an error.
            if (response.raw().isSuccessful && body?.success == true) {
                val manifest: ReserveManifestData? = body.data
                ResultWrapper.success(
                    ReservedPhotos(
                        peldelix = manifest?.peldelix.orEmpty(),
                        prom = manifest?.prom.orEmpty(),
                    )
                )
            } else {
                ResultWrapper.error("Манифест резерва недоступен (HTTP ${response.raw().code})")
            }
        } catch (e: Exception) {
            ResultWrapper.error("Ошибка манифеста резерва: ${e.message}")
        }
    }

    override suspend fun reservePhotos(
        files: List<PhotoUploadItem>,
        promo: Boolean,
        batchSize: Int,
        onProgress: (Float) -> Unit,
    ): ResultWrapper<List<PhotoUploadBatchItemResult>> {
        val tag = if (promo) "Резерв-фото Пром" else "Резерв-фото"
        // The empty check comes before AppLogger.start, so an empty list is never logged here.
        if (files.isEmpty()) return ResultWrapper.success(emptyList())
        val start = AppLogger.start("Резерв ${files.size} фото (batchSize=$batchSize)", tag)
        // Unlike uploadPhotosBatch, the size is forced to at least 1, so 0 or a negative value
        // sends one file per chunk.
        val chunks = files.chunked(batchSize.coerceAtLeast(1))
        val results = mutableListOf<PhotoUploadBatchItemResult>()
        var chunkIndex = 0
        return try {
            chunks.forEach { chunk ->
                chunkIndex++
                val items = mutableListOf<com.alnotec.mobile.data.remote.dto.PhotoBatchItem>()
                for (item in chunk) {
                    // The existence check sits outside the inner try, so if it throws, the outer
                    // catch aborts the whole reservation.
                    if (!item.file.exists()) {
                        results.add(PhotoUploadBatchItemResult(wcode = item.wcode, ok = false, error = "Файл не найден: ${item.file.name}"))
                        continue
                    }
                    try {
                        val base64 = android.util.Base64.encodeToString(item.file.readBytes(), android.util.Base64.NO_WRAP)
                        items.add(com.alnotec.mobile.data.remote.dto.PhotoBatchItem(
                            wcode = item.wcode,
                            filename = item.file.name.substringAfter("_"),
                            data = base64,
                        ))
                    } catch (e: Exception) {
                        results.add(PhotoUploadBatchItemResult(wcode = item.wcode, ok = false, error = "Ошибка чтения файла: ${e.message}"))
                    }
                }
                if (items.isEmpty()) {
                    onProgress(chunkIndex.toFloat() / chunks.size)
                    return@forEach
                }
                val req = PhotoBatchUploadRequest(items = items)
                val response = if (promo) api.reservePromPhotosBatch(req) else api.reservePhotosBatch(req)
                val body = response.body()
                if (response.raw().isSuccessful && body?.success == true) {
                    // The server's skipped count is only logged; the per-item results below are
                    // what reach the caller.
                    AppLogger.debug("Пачка $chunkIndex: received=${body.received}, skipped=${body.skipped}, errors=${body.errors}", tag)
                    body.results.forEach { item ->
                        results.add(PhotoUploadBatchItemResult(wcode = item.wcode, remotePath = item.remotePath, ok = item.ok, error = item.error))
                    }
                } else {
                    val errBody = try {
                        response.errorBody()?.string()
                    } catch (e: Exception) {
                        null
                    }
                    val errorMsg = body?.message ?: errBody ?: "HTTP ${response.raw().code}"
                    AppLogger.httpError("POST reserve batch", response.raw().code, errBody ?: errorMsg, tag)
                    // A failed chunk marks every item sent in it as failed with the same message,
                    // as in uploadPhotosBatch.
                    items.forEach { results.add(PhotoUploadBatchItemResult(wcode = it.wcode, ok = false, error = errorMsg)) }
                }
                // Progress advances once per chunk, whether the chunk succeeded or failed.
                onProgress(chunkIndex.toFloat() / chunks.size)
            }
            val ok = results.count { it.ok }
            AppLogger.finish("Резерв фото", start, tag, "$ok из ${files.size}")
            ResultWrapper.success(results)
        } catch (e: Exception) {
            AppLogger.exception("Исключение reservePhotos", tag, e)
            AppLogger.finishError("Резерв фото", start, tag, e.message ?: e.javaClass.simpleName)
            ResultWrapper.error("Ошибка резерва фото: ${e.message}")
        }
    }
}
