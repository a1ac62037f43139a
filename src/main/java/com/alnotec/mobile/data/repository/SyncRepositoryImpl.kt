/*
 * Moves data between the device and the server. It replaces the local check list with the server's
 * list, uploads the database and the log files as ZIP archives, reads and downloads the server's
 * reserve copy of the database, and unpacks reserved photos into the submission folder. Every
 * method catches exceptions and returns a ResultWrapper error instead of throwing. The three
 * logged operations start an AppLogger timer first. Their failure paths close it with finishTimer,
 * while their success paths pass the same start value to AppLogger.debug.
 */
package com.alnotec.mobile.data.repository

import android.content.Context
import com.alnotec.mobile.data.local.SprnDatabase
import com.alnotec.mobile.data.local.dao.ProverkaDao
import com.alnotec.mobile.data.mapper.toProverka
import com.alnotec.mobile.data.mapper.toProverkaEntity
import com.alnotec.mobile.data.remote.SprnApi
import com.alnotec.mobile.domain.model.Proverka
import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.domain.repository.ReserveDbStatus
import com.alnotec.mobile.domain.repository.SyncRepository
import com.alnotec.mobile.util.AppLogger
import com.alnotec.mobile.util.DbBackupSupport
import com.alnotec.mobile.util.UserPaths
import com.alnotec.mobile.util.writeAtomically
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipInputStream
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Repository over the remote SprnApi, the Room database and its check DAO. The context supplies
 * cache, user and external log folders.
 */
class SyncRepositoryImpl(
    val context: Context,
    private val api: SprnApi,
    val db: SprnDatabase,
    private val proverkaDao: ProverkaDao
) : SyncRepository {

    /**
     * Yields the server's current checks for one fsbdvcode. The local table is overwritten only
     * after a fully successful response.
     */
    override suspend fun getProverka(fsbdvCode: String): ResultWrapper<List<Proverka>> {
        val opTag = "Проверки"
        val spStart = AppLogger.startTimer("Загрузка проверок (fsbdvcode=$fsbdvCode)", opTag)
        return try {
            AppLogger.info("Запрос: GET /api/v1/peldelix/proverka/new?fsbdvcode=$fsbdvCode", opTag)
            val response = api.getProverkaNew(fsbdvCode)
            val httpCode = response.raw().code
            AppLogger.info("Ответ: HTTP=$httpCode", opTag)
            val body = response.body()
            // A non-2xx status, a missing body and success=false are all handled alike. The method
            // returns an error and leaves the local table untouched.
            if (!response.raw().isSuccessful || body == null || !body.success) {
                // Reading the error body can itself throw. That is swallowed, so the failure is
                // still logged with a null body.
                val errBody = try { response.errorBody()?.string() } catch (e: Exception) { null }
                AppLogger.logHttpError("GET /peldelix/proverka/new", httpCode, errBody, opTag)
                AppLogger.finishTimer("Загрузка проверок", spStart, opTag, "HTTP $httpCode")
                return ResultWrapper.error("Ошибка загрузки проверки")
            }
            // Null data is treated as an empty list. In that case the delete below still empties
            // the local table.
            val list = body.data ?: emptyList()
            // Local copy is replaced entirely by the server list
            proverkaDao.deleteAll()
            proverkaDao.insertAll(list.map { it.toProverkaEntity() })
            AppLogger.debug("Загрузка проверок", spStart, opTag, "${list.size} записей")
            // The returned items go through the same entity mapping that was stored. The caller
            // sees exactly what the DAO received.
            ResultWrapper.success(list.map { it.toProverkaEntity().toProverka() })
        } catch (e: Exception) {
            AppLogger.logError("Исключение getProverka", opTag, e)
            AppLogger.finishTimer("Загрузка проверок", spStart, opTag, e.message ?: e.javaClass.simpleName)
            ResultWrapper.error("Ошибка: ${e.message}")
        }
    }

    /**
     * Zips the database file and posts it together with fsbdvcode and the user key as plain text
     * form parts.
     */
    override suspend fun uploadDatabase(fsbdvCode: String, userKey: String): ResultWrapper<String> {
        val opTag = "БД"
        val spStart = AppLogger.startTimer("Резервное копирование БД (fsbdvcode=$fsbdvCode)", opTag)
        try {
            // Runs before the file is located and zipped, so the checkpoint takes effect ahead of
            // the copy.
            DbBackupSupport.walCheckpoint(db)
            val dbFile = DbBackupSupport.getDatabaseFile(context)
            if (!dbFile.exists()) {
                AppLogger.logError("Файл БД не найден: ${dbFile.absolutePath}", opTag)
                AppLogger.finishTimer("Резервное копирование БД", spStart, opTag, "файл не найден")
                return ResultWrapper.error("БД не найдена")
            }
            // The temporary archive has a fixed name in the cache folder. The name sent to the
            // server is built separately below.
            val zipFile = File(context.cacheDir, "reserve_db.zip")
            // For a database file named x.db, the uploaded part is named x.db.zip.
            val zipName = "${dbFile.name}.zip"
            if (!DbBackupSupport.zipSingleFile(dbFile, zipFile, dbFile.name)) {
                AppLogger.logError("Не удалось упаковать БД в ZIP", opTag)
                AppLogger.finishTimer("Резервное копирование БД", spStart, opTag, "ошибка упаковки")
                return ResultWrapper.error("Ошибка упаковки БД")
            }
            // Size is taken before the archive is deleted after upload
            val zipSize = zipFile.length()
            AppLogger.info("Размер БД: ${dbFile.length()} → ZIP $zipSize байт", opTag)
            val part = MultipartBody.Part.createFormData(
                "file",
                zipName,
                zipFile.asRequestBody("application/zip".toMediaType())
            )
            val fsbdvBody = fsbdvCode.toRequestBody("text/plain".toMediaType())
            val userBody = userKey.toRequestBody("text/plain".toMediaType())
            AppLogger.info("Запрос: POST /api/v1/file/database (zip)", opTag)
            val response = api.uploadDatabase(part, fsbdvBody, userBody)
            val httpCode = response.raw().code
            AppLogger.info("Ответ: HTTP=$httpCode", opTag)
            // Removed once a response arrives, whatever its status, and deletion errors are
            // ignored. If the API call throws, the archive stays in the cache.
            runCatching { if (zipFile.exists()) zipFile.delete() }
            val body = response.body()
            // Success needs both a 2xx status and success=true in the body.
            if (response.raw().isSuccessful && body?.success == true) {
                AppLogger.debug("Резервное копирование БД", spStart, opTag, "$zipSize байт (zip)")
                return ResultWrapper.success("БД отправлена")
            }
            val errBody = try { response.errorBody()?.string() } catch (e: Exception) { null }
            // The error text comes from the body's message first, then the raw error body, then
            // fixed text. For example, a 500 with no parsed body but error text "x" yields "x".
            val msg = body?.message ?: errBody ?: "Ошибка отправки БД"
            AppLogger.logHttpError("POST /file/database", httpCode, errBody ?: msg, opTag)
            AppLogger.finishTimer("Резервное копирование БД", spStart, opTag, "HTTP $httpCode")
            return ResultWrapper.error(msg)
        } catch (e: Exception) {
            AppLogger.logError("Исключение uploadDatabase", opTag, e)
            AppLogger.finishTimer("Резервное копирование БД", spStart, opTag, e.message ?: e.javaClass.simpleName)
            return ResultWrapper.error("Ошибка: ${e.message}")
        }
    }

    /**
     * Queries the reserve copy without logging. Any missing field in the data becomes a default:
     * exists false, an empty datetime, size 0 and modified 0.
     */
    override suspend fun reserveDbStatus(): ResultWrapper<ReserveDbStatus> {
        return try {
            val response = api.reserveDbStatus()
            val body = response.body()
            if (!response.raw().isSuccessful || body == null || !body.success) {
                return ResultWrapper.error("Статус резерва недоступен (HTTP ${response.raw().code})")
            }
            val d = body.data
            ResultWrapper.success(
                ReserveDbStatus(
                    d?.exists == true,
                    d?.datetime ?: "",
                    d?.size ?: 0L,
                    d?.modified ?: 0L
                )
            )
        } catch (e: Exception) {
            ResultWrapper.error("Ошибка статуса резерва: ${e.message}")
        }
    }

    // A snapshot counts only when the server reports that it exists; any failure counts as none.
    override suspend fun hasServerData(): Boolean =
        (reserveDbStatus() as? ResultWrapper.Success)?.data?.exists == true

    /**
     * Saves the reserve database to msprn.restore.tmp in the current user's folder and returns
     * that file. It does not install it.
     */
    override suspend fun downloadReserveDb(): ResultWrapper<File> {
        return try {
            val response = api.reserveDbDownload()
            if (!response.raw().isSuccessful) {
                return ResultWrapper.error("Резерв БД не найден (HTTP ${response.raw().code})")
            }
            // A 2xx response with no body is reported as an error rather than as an empty file.
            val body = response.body() ?: return ResultWrapper.error("Пустой ответ сервера")
            val dir = UserPaths.getUserDir(context, UserPaths.currentUserKey(context))
            val tmp = File(dir, "msprn.restore.tmp")
            val ok = writeAtomically(tmp) { out -> body.byteStream().use { input -> input.copyTo(out) } }
            // A failed write or a zero-length result counts as failure, and any partial file is
            // removed.
            if (!ok || tmp.length() <= 0) {
                if (tmp.exists()) tmp.delete()
                return ResultWrapper.error("Не удалось сохранить файл БД")
            }
            // The server may send the database packed in a ZIP archive
            if (DbBackupSupport.isZipFile(tmp)) {
                val dbTmp = File(dir, "msprn.restore.db.tmp")
                // The database is unpacked into a second temporary file. If extraction fails or
                // yields nothing, both temporaries are deleted.
                if (!DbBackupSupport.extractDatabaseFromZip(tmp, dbTmp) || dbTmp.length() <= 0) {
                    runCatching { dbTmp.delete() }
                    runCatching { tmp.delete() }
                    return ResultWrapper.error("Не удалось распаковать резерв БД")
                }
                runCatching { tmp.delete() }
                // The unpacked file takes the original temporary name, by copying and deleting
                // when rename fails. The returned path is therefore the same whether or not the
                // download was zipped.
                if (!dbTmp.renameTo(tmp)) {
                    dbTmp.copyTo(tmp, overwrite = true)
                    runCatching { dbTmp.delete() }
                }
            }
            ResultWrapper.success(tmp)
        } catch (e: Exception) {
            ResultWrapper.error("Ошибка скачивания БД: ${e.message}")
        }
    }

    /**
     * Streams a ZIP of photos into the submission folder and returns how many files were written.
     * The prom or peldelix branch is chosen by isProm.
     */
    override suspend fun downloadReservePhotos(isProm: Boolean, skipExisting: Boolean): ResultWrapper<Int> {
        return try {
            val srvType = if (isProm) "prom" else "peldelix"
            val response = api.reservePhotosDownload(srvType)
            if (!response.raw().isSuccessful) {
                // A 404 means there are no reserved photos. It is reported as success with 0
                // saved.
                if (response.raw().code == 404) return ResultWrapper.success(0)
                return ResultWrapper.error("Ошибка скачивания фото (HTTP ${response.raw().code})")
            }
            val body = response.body() ?: return ResultWrapper.success(0)
            val dstDir = UserPaths.getSubmissionDir(context, isProm)
            var saved = 0
            body.byteStream().use { raw ->
                ZipInputStream(raw).use { zip ->
                    var entry = zip.nextEntry
                    while (entry != null) {
                        if (!entry.isDirectory) {
                            // Only the file name of the entry is used, folders inside the archive are dropped
                            val name = entry.name.substringAfterLast('/')
                            // Names without an underscore get one appended. For example, abc.jpg
                            // is saved as abc.jpg_, while a_b.jpg is kept as is.
                            val fixed = if (name.contains("_")) name else "${name}_"
                            val out = File(dstDir, fixed)
                            // With skipExisting, only missing or empty files are written. Without
                            // it, every entry overwrites its file. Entries whose base names
                            // collide overwrite each other.
                            if (!skipExisting || !out.exists() || out.length() <= 0) {
                                // copyTo on the ZIP stream reads only the current entry's bytes.
                                FileOutputStream(out).use { fos -> zip.copyTo(fos, 8 * 1024) }
                                saved++
                            }
                        }
                        // Closing each entry before asking for the next one keeps the stream
                        // positioned at the following entry header.
                        zip.closeEntry()
                        entry = zip.nextEntry
                    }
                }
            }
            ResultWrapper.success(saved)
        } catch (e: Exception) {
            // If the archive breaks midway, files already written stay on disk, but the error
            // carries no count of them.
            ResultWrapper.error("Ошибка распаковки фото: ${e.message}")
        }
    }

    /**
     * Zips the non-empty standard log files and uploads them under a timestamped name.
     */
    override suspend fun uploadLogs(fsbdvCode: String): ResultWrapper<String> {
        val opTag = "Резерв-логов"
        val spStart = AppLogger.startTimer("Резерв логов (fsbdvcode=$fsbdvCode)", opTag)
        return try {
            val logsDir = context.getExternalFilesDir("logs")
            // A missing external log folder is not an error. The method reports success with no
            // upload.
            if (logsDir == null || !logsDir.exists()) {
                AppLogger.info("Папка логов недоступна — пропуск", opTag)
                return ResultWrapper.success("Логов нет")
            }
            // Three fixed log names are checked. Absent or empty ones are dropped, and if none
            // remain the method again reports success without uploading.
            val logFiles = listOf("action.log", "bgaction.log", "error.log")
                .map { File(logsDir, it) }
                .filter { it.exists() && it.length() > 0 }
            if (logFiles.isEmpty()) {
                AppLogger.info("Лог-файлов нет — пропуск", opTag)
                return ResultWrapper.success("Логов нет")
            }
            val zipFile = File(context.cacheDir, "reserve_logs.zip")
            // zipFiles returns how many files went into the archive, and zero is treated as a
            // packing failure.
            val zippedCount = DbBackupSupport.zipFiles(logFiles, zipFile)
            if (zippedCount == 0) {
                AppLogger.logError("Не удалось упаковать логи в ZIP", opTag)
                AppLogger.finishTimer("Резерв логов", spStart, opTag, "ошибка упаковки")
                return ResultWrapper.error("Ошибка упаковки логов")
            }
            // Locale.US keeps the digits ASCII. The pattern gives
            // day_month_two-digit-year_hour_minute_second in 24-hour time.
            val timestamp = SimpleDateFormat("dd_MM_yy_HH_mm_ss", Locale.US).format(Date())
            val zipName = "${fsbdvCode}_logs_$timestamp.zip"
            val part = MultipartBody.Part.createFormData(
                "file", zipName, zipFile.asRequestBody("application/zip".toMediaType())
            )
            // The same archive name is sent both as the part's file name and as a separate text
            // field.
            val nameBody = zipName.toRequestBody("text/plain".toMediaType())
            AppLogger.info("Запрос: POST /api/v1/file/upload ($zipName, ${zipFile.length()} байт)", opTag)
            val response = api.uploadFile(part, nameBody)
            val httpCode = response.raw().code
            AppLogger.info("Ответ: HTTP=$httpCode", opTag)
            // As in uploadDatabase, the archive is removed after any response but stays behind if
            // the call throws.
            runCatching { if (zipFile.exists()) zipFile.delete() }
            val body = response.body()
            if (response.raw().isSuccessful && body?.success == true) {
                AppLogger.debug("Резерв логов", spStart, opTag, "файлов=$zippedCount")
                return ResultWrapper.success("Логи отправлены")
            }
            val errBody = try { response.errorBody()?.string() } catch (e: Exception) { null }
            // The message is chosen in the same order as in uploadDatabase: body message, raw
            // error body, then fixed text.
            val msg = body?.message ?: errBody ?: "Ошибка отправки логов"
            AppLogger.logHttpError("POST /file/upload", httpCode, errBody ?: msg, opTag)
            AppLogger.finishTimer("Резерв логов", spStart, opTag, "HTTP $httpCode")
            ResultWrapper.error(msg)
        } catch (e: Exception) {
            AppLogger.logError("Исключение uploadLogs", opTag, e)
            AppLogger.finishTimer("Резерв логов", spStart, opTag, e.message ?: e.javaClass.simpleName)
            ResultWrapper.error("Ошибка: ${e.message}")
        }
    }
}
