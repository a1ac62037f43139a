/*
 * Downloads the update APK into the use case's apkFile, after first trying to archive the local
 * database. The archive path, or null, is returned with every result, successful or not. A ranged
 * probe finds the file size and whether the server supports Range. The existing file and its
 * .progress marker are then kept or deleted, and up to three attempts run either the use case's
 * multi-stream download or the local single-stream one. Progress goes to onProgress as a fraction:
 * 0.01 before the backup, 0.05 after it, then download progress.
 */
package com.alnotec.mobile.domain.usecase

import com.alnotec.mobile.BuildConfig
import com.alnotec.mobile.data.repository.AuthRepositoryImpl
import com.alnotec.mobile.util.AppLogger
import com.alnotec.mobile.util.DbBackupSupport
import com.alnotec.mobile.util.PreUpdateBackup
import java.io.File
import java.io.FileOutputStream
import okhttp3.Request
import okhttp3.Response

/**
 * Скачивание APK — с докачкой и многопотоковой загрузкой.
 *
 * Алгоритм:
 * 1. Пробным запросом (Range: bytes=0-0) узнаём размер файла и поддержку Range
 * 2. Если файл уже скачан полностью и корректен → пропускаем (return success)
 * 3. Если файл ≥ 4 МБ и сервер поддерживает Range → 4 потока
 * 4. Иначе → одиночная загрузка с докачкой (Range header, append в FileOutputStream)
 * 5. При ошибке → сохраняем скачанное, логируем, повторяем
 *
 * Стратегия: 3 попытки.
 * Частично скачанный файл при ошибке НЕ удаляется — следующая попытка докачает.
 */
class DownloadApkLambda(
    private val useCase: AppUpdateUseCase,
    private val onProgress: (Float) -> Unit
) {

    private val downloadUrl =
        "${BuildConfig.UPDATE_BASE_URL}api/v1/app/download?variant=1&app=multi"

    suspend operator fun invoke(): AppUpdateUseCase.DownloadResult {

        // Бэкап перед обновлением.
        // Даже если бэкап не удался — обновление продолжаем (но записываем причину).
        var backupPath: String? = null
        // Each lookup is wrapped, so a missing user or a DAO failure only leaves login blank or
        // rec null. A blank login skips the DAO lookup entirely.
        run {
            val user = try {
                (useCase.authRepository as AuthRepositoryImpl).getCurrentUser()
            } catch (_: Throwable) { null }
            val login = user?.fsbdvcode ?: ""
            val rec = try {
                if (login.isBlank()) null else useCase.pokazDao.findLastUpdate(login)
            } catch (_: Throwable) { null }
            onProgress(0.01f)
            DbBackupSupport.walCheckpoint(useCase.db)
            backupPath = try {
                PreUpdateBackup.createBackupArchive(useCase.context, login, rec)
            } catch (e: Exception) {
                AppLogger.error("downloadApk: pre-update backup упал", TAG, e); null
            }
            if (backupPath == null) {
                AppLogger.warn("downloadApk: pre-update backup не создан — продолжаем без него", TAG)
            }
        }

        onProgress(0.05f)
        val apkFile = useCase.apkFile()
        apkFile.parentFile?.mkdirs()
        // The .progress file next to the APK marks an unfinished download. While it exists, the
        // skip check in step 3 cannot succeed. It is deleted on success.
        val infoFile = File(apkFile.parentFile, "${apkFile.name}.progress")

        // ── Шаг 1: Пробный запрос (Range: bytes=0-0) → размер файла ──
        val probe = try {
            val client = useCase.createClient(30)
            val probeReq = Request.Builder()
                .url(downloadUrl)
                .header("Range", "bytes=0-0")
                .build()
            client.newCall(probeReq).execute().use { r ->
                val contentRange = r.header("Content-Range")
                // Only a 206 reply with Content-Range counts as range support. For example, "bytes
                // 0-0/5242880" gives a total of 5242880. A non-numeric total such as "*" gives -1
                // and no range support.
                if (r.code == 206 && !contentRange.isNullOrBlank()) {
                    val total = contentRange.substringAfter('/').trim().toLongOrNull() ?: -1L
                    AppUpdateUseCase.Probe(total, total > 0)
                } else {
                    // Any other reply, such as a 200 that ignores Range, gives the full length if
                    // known (otherwise -1). Resuming is then marked unsupported.
                    val contentLength = r.body?.contentLength() ?: -1L
                    AppUpdateUseCase.Probe(contentLength, false)
                }
            }
        } catch (e: Exception) {
            AppLogger.warn("downloadApk: разведка размера упала — ${e.message}", TAG)
            AppUpdateUseCase.Probe(-1L, false)
        }

        // ── Шаг 2: Решаем — single-stream или multi-stream ────────
        val totalSize = probe.size
        val supportsRange = probe.supportsRange
        // Multi-stream needs both range support and a size of at least 4194304 bytes. An unknown
        // size of -1 always means a single stream.
        val useMultiStream = supportsRange && totalSize >= 4194304L

        AppLogger.info("downloadApk: размер=${if (totalSize > 0) totalSize / 1024 else -1}КБ range=$supportsRange режим=${if (useMultiStream) "4 потока" else "1 поток"}", TAG)

        // ── Шаг 3: Проверяем — файл уже скачан полностью? ─────────
        if (totalSize > 0 && apkFile.exists() && apkFile.length() == totalSize
            && !infoFile.exists()
            && useCase.isValidApk(apkFile)) {
            AppLogger.info("downloadApk: APK уже скачан ранее (${totalSize / 1024}КБ) — пропускаем загрузку", TAG)
            return AppUpdateUseCase.DownloadResult(
                success = true, apkFile = apkFile, backupPath = backupPath)
        }

        // ── Шаг 4: Удаляем то, что нельзя докачать ────────────────
        if (totalSize > 0 && supportsRange) {
            // A file longer than the server's size cannot be a prefix of it, and a single stream
            // cannot resume a file that already has the full size, so both files are discarded.
            if (apkFile.exists() && (apkFile.length() > totalSize ||
                        (!useMultiStream && apkFile.length() == totalSize))) {
                apkFile.delete()
                if (infoFile.exists()) infoFile.delete()
            } else if (!useMultiStream && infoFile.exists()) {
                // A single stream resumes from the file length alone, so a leftover marker is
                // dropped while the partial file is kept for the Range request.
                infoFile.delete()
            }
        } else {
            // Without a known size or range support nothing can be resumed, so both files are
            // removed and the download starts from byte 0.
            if (apkFile.exists()) apkFile.delete()
            if (infoFile.exists()) infoFile.delete()
        }

        // ── Шаг 5: Цикл скачивания ─────────────────────────────────
        var lastError: String? = null
        for (attempt in 1..3) {
            AppLogger.info("downloadApk: попытка #$attempt → $downloadUrl", TAG)

            // Multi-stream progress is passed on as reported. The single-stream path maps its own
            // progress into the range 0.05 to 1.0.
            lastError = if (useMultiStream) {
                useCase.downloadMultiStream(downloadUrl, apkFile, totalSize) { p -> onProgress(p) }
            } else {
                downloadSingleStream(apkFile, downloadUrl)
            }

            if (lastError == null) {
                // A null error is not enough for success. The file must also be non-empty and pass
                // isValidApk before the marker is removed and the result returned.
                if (apkFile.exists() && apkFile.length() > 0) {
                    if (useCase.isValidApk(apkFile)) {
                        AppLogger.info("downloadApk: успех — ${apkFile.length() / 1024}КБ", TAG,
                            "attempt" to attempt)
                        infoFile.delete()
                        return AppUpdateUseCase.DownloadResult(
                            success = true, apkFile = apkFile, backupPath = backupPath)
                    }
                    AppLogger.warn("downloadApk: файл скачан (${apkFile.length() / 1024}КБ), но это не APK (плохая сигнатура) — удаляем и пробуем снова", TAG)
                    // The invalid file is deleted together with its marker, so none of it is
                    // resumed by the next attempt.
                    apkFile.delete()
                    infoFile.delete()
                    try {
                        Thread.sleep(2000L)
                    } catch (_: InterruptedException) {
                    }
                    lastError = "Файл повреждён (неверная сигнатура APK)"
                } else {
                    lastError = "Файл пуст после скачивания"
                }
            } else {
                // After a transfer error the partial file stays in place. In single-stream mode
                // the next attempt requests only the bytes after its current length.
                AppLogger.warn("downloadApk: ошибка попытки #$attempt — $lastError (частично скачанное сохранено, докачаем)", TAG)
                try {
                    Thread.sleep(2000L)
                } catch (_: InterruptedException) {
                }
            }
        }

        // Reached only after three failed attempts. lastError holds the reason from the last one.
        AppLogger.error("downloadApk: все попытки провалены", TAG, null, null,
            "reason" to (lastError ?: "unknown"))
        return AppUpdateUseCase.DownloadResult(success = false, error = "Ошибка скачивания: ${lastError ?: "неизвестная"}", backupPath = backupPath)
    }

    /** Одиночная загрузка (с докачкой через Range) */
    private fun downloadSingleStream(apkFile: File, url: String): String? {
        // The offset is the current file length. For example, a 1200000-byte partial file sends
        // "Range: bytes=1200000-", and an empty or missing file sends no Range header.
        val offset = if (apkFile.exists()) apkFile.length() else 0L
        val requestBuilder = Request.Builder().url(url)
        if (offset > 0) {
            requestBuilder.header("Range", "bytes=$offset-")
        }
        val request = requestBuilder.build()
        val client = useCase.createClient(0)
        return try {
            client.newCall(request).execute().use { r ->
                downloadBody(r, apkFile, offset)
            }
        } catch (e: Exception) {
            "${e.javaClass.simpleName}: ${e.message ?: "ошибка ввода-вывода"}"
        }
    }

    /** Скачивает тело ответа в apkFile (append-mode для докачки) */
    private fun downloadBody(
        response: Response,
        apkFile: File,
        startOffset: Long
    ): String? {
        // Any status that is not a success returns an error string, and the file is not opened.
        if (!response.isSuccessful && response.code != 206) return "HTTP ${response.code}"
        val body = response.body ?: return "Пустой ответ"

        val contentLength = body.contentLength()
        // When resuming, contentLength covers only the remaining part, so the offset is added. For
        // example, 3000000 remaining after 1200000 gives 4200000. A missing length gives -1.
        val totalSize = if (contentLength > 0 && startOffset > 0)
            contentLength + startOffset
        else if (contentLength > 0) contentLength else -1L

        // The file is appended to only when the server answered 206 to a request with an offset.
        // Otherwise FileOutputStream truncates it and writing starts at byte 0.
        val isResume = response.code == 206 && startOffset > 0

        var totalRead = startOffset
        FileOutputStream(apkFile, isResume).use { fos ->
            body.byteStream().use { input ->
                val buf = ByteArray(16384)
                var lastLogTime = System.currentTimeMillis()
                var n: Int
                while (input.read(buf).also { n = it } != -1) {
                    fos.write(buf, 0, n)
                    totalRead += n
                    if (totalSize > 0) {
                        // Download progress fills the range after the 0.05 step. Half of the file
                        // is reported as 0.05 + 0.95 × 0.5 = 0.525.
                        onProgress(0.05f + 0.95f * (totalRead.toFloat() / totalSize).coerceIn(0f, 1f))
                    }
                    // Лог прогресса не чаще раза в 5 секунд
                    val now = System.currentTimeMillis()
                    if (now - lastLogTime > 5000L) {
                        AppLogger.info("downloadApk: получено ${totalRead / 1024}КБ из ${if (totalSize > 0) totalSize / 1024 else -1}КБ", TAG)
                        lastLogTime = now
                    }
                }
            }
            fos.flush()
        }

        // A stream that ends early without an exception still counts as an error when the size is
        // known. With an unknown size, any end of stream counts as complete.
        if (totalSize > 0 && totalRead < totalSize) {
            return "Скачивание прервано: получено ${totalRead / 1024}КБ из ${totalSize / 1024}КБ"
        }
        return null
    }

    companion object {
        private const val TAG = "Обновление ПО"
    }
}
