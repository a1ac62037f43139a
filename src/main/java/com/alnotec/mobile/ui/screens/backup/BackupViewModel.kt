package com.alnotec.mobile.ui.screens.backup

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnotec.mobile.data.local.SprnDatabase
import com.alnotec.mobile.data.repository.AuthRepositoryImpl
import com.alnotec.mobile.domain.model.BackupInfo
import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.domain.repository.AuthRepository
import com.alnotec.mobile.domain.repository.SyncRepository
import com.alnotec.mobile.domain.usecase.MergeReadingsFromServerUseCase
import com.alnotec.mobile.domain.usecase.RestoreFromServerUseCase
import com.alnotec.mobile.util.AppRestart
import com.alnotec.mobile.util.DbBackupSupport
import com.alnotec.mobile.util.PhotoBackup
import com.alnotec.mobile.util.UserPaths
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.io.BufferedOutputStream
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/**
 * Keeps only the application context, so the ViewModel holds no reference to the screen that
 * created it. The repositories and use cases are called from the launched coroutines below.
 */
class BackupViewModel(
    context: Context,
    private val authRepository: AuthRepository,
    private val database: SprnDatabase,
    private val syncRepository: SyncRepository,
    private val restoreFromServerUseCase: RestoreFromServerUseCase,
    private val mergeReadingsUseCase: MergeReadingsFromServerUseCase
) : ViewModel() {
    private val appCtx = context.applicationContext
    /**
     * Replaced as a whole by loadBackups, newest archive first. Both storage branches produce
     * entries whose path field is later passed back to restoreBackup or deleteBackups.
     */
    private val _backups = MutableStateFlow<List<BackupInfo>>(emptyList())
    val backups: StateFlow<List<BackupInfo>> = _backups.asStateFlow()

    /**
     * Set true at the start of each action and false at its end. The loadBackups call at the end
     * of an action sets it true again until listing finishes.
     */
    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    /**
     * Holds the last result or error text shown to the user. clearMessage sets it back to null.
     */
    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    /**
     * Archive names start with this code, and the photo queries and the merge are scoped by it.
     * With no current user the code falls back to "0000", so a full archive is then named
     * "0000_full_<timestamp>.zip".
     */
    private suspend fun getFsbdvcode(): String {
        val user = (authRepository as AuthRepositoryImpl).getCurrentUser()
        return user?.fsbdvcode ?: "0000"
    }

    fun loadBackups() {
        viewModelScope.launch(Dispatchers.IO) {
            _loading.value = true
            val list: List<BackupInfo> =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                    val resolver = appCtx.contentResolver
                    val collection = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                    val projection = arrayOf(
                        MediaStore.Downloads._ID,
                        MediaStore.Downloads.DISPLAY_NAME,
                        MediaStore.Downloads.SIZE,
                        MediaStore.Downloads.DATE_ADDED
                    )
                    // The two LIKE patterns keep rows whose display name ends in .zip and whose
                    // relative path contains the archive folder name.
                    val selection = "${MediaStore.Downloads.DISPLAY_NAME} LIKE ? AND ${MediaStore.Downloads.RELATIVE_PATH} LIKE ?"
                    val selectionArgs = arrayOf("%.zip", "%clientsprnarchmulti%")
                    // DATE_ADDED DESC gives newest first, matching the lastModified ordering of
                    // the legacy branch.
                    val sortOrder = "${MediaStore.Downloads.DATE_ADDED} DESC"
                    val result = mutableListOf<BackupInfo>()
                    resolver.query(collection, projection, selection, selectionArgs, sortOrder)?.use { cursor ->
                        val idCol = cursor.getColumnIndexOrThrow(MediaStore.Downloads._ID)
                        val nameCol = cursor.getColumnIndexOrThrow(MediaStore.Downloads.DISPLAY_NAME)
                        val sizeCol = cursor.getColumnIndexOrThrow(MediaStore.Downloads.SIZE)
                        val dateCol = cursor.getColumnIndexOrThrow(MediaStore.Downloads.DATE_ADDED)
                        while (cursor.moveToNext()) {
                            val id = cursor.getLong(idCol)
                            val uri = ContentUris.withAppendedId(collection, id)
                            // DATE_ADDED is stored in seconds, hence the multiplication by 1000
                            // for Date. For example, a value of 90 becomes 90000 ms.
                            result.add(BackupInfo(
                                fileName = cursor.getString(nameCol),
                                path = uri.toString(),
                                sizeBytes = cursor.getLong(sizeCol),
                                createdAt = Date(cursor.getLong(dateCol) * 1000L)
                            ))
                        }
                    }
                    result
                } else {
                    listViaLegacy()
                }
            _backups.value = list
            _loading.value = false
        }
    }

    /**
     * Creates the folder when it is missing. It returns an empty list when listFiles gives null.
     * The extension check is case-sensitive, so a file ending in ".ZIP" is not listed here, unlike
     * in the MediaStore branch.
     */
    private fun listViaLegacy(): List<BackupInfo> {
        val dir = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            "clientsprnarchmulti"
        )
        if (!dir.exists()) dir.mkdirs()
        val files = dir.listFiles() ?: return emptyList()
        return files.filter { it.extension == "zip" }
            .sortedByDescending { it.lastModified() }
            .map { file ->
                BackupInfo(
                    fileName = file.name,
                    path = file.absolutePath,
                    sizeBytes = file.length(),
                    createdAt = Date(file.lastModified())
                )
            }
    }

    /**
     * Returns null when a plain file path does not exist. restoreBackup turns a null from its
     * first call into an error and treats a null from its second call as zero photos.
     */
    private fun openBackupStream(pathOrUri: String): InputStream? {
        return if (pathOrUri.startsWith("content://")) {
            appCtx.contentResolver.openInputStream(Uri.parse(pathOrUri))
        } else {
            File(pathOrUri).takeIf { it.exists() }?.inputStream()
        }
    }

    /**
     * Writes one entry and closes it but leaves the zip stream open, so callers can add several
     * files before closing it.
     */
    private fun addFileToZip(zos: ZipOutputStream, file: File, entryName: String) {
        zos.putNextEntry(ZipEntry(entryName))
        file.inputStream().use { it.copyTo(zos, bufferSize = 8192) }
        zos.closeEntry()
    }

    /**
     * Returns null rather than a missing file, which lets createBackup report the missing database
     * and lets createFullBackup build a photo-only archive.
     */
    private fun getDbFile(): File? {
        val dbFile = UserPaths.getDbFile(appCtx)
        return if (dbFile.exists()) dbFile else null
    }

    /**
     * The timestamp is day, month, two-digit year, hour, minute and second joined by underscores,
     * so it adds no path separators to the archive name.
     */
    private fun formatTimestamp(): String {
        return SimpleDateFormat("dd_MM_yy_HH_mm_ss", Locale.getDefault()).format(Date())
    }

    /**
     * Bundles the output stream with finish callbacks. After writing, a caller runs onSuccess or
     * onFailure. getSize is read only after onSuccess, once the archive is complete.
     */
    class BackupWriter(
        val outputStream: OutputStream,
        val onSuccess: () -> Unit,
        val onFailure: () -> Unit,
        val getSize: () -> Long
    )

    /**
     * Returns null when no destination can be opened, and callers report that as a failure to
     * create the file. In the MediaStore branch, the row is inserted with IS_PENDING set to 1.
     * onSuccess sets it to 0, and onFailure deletes the row, so a failed write leaves no entry.
     */
    private fun createBackupWriter(fileName: String): BackupWriter? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            val resolver = appCtx.contentResolver
            val values = ContentValues().apply {
                put(MediaStore.Downloads.DISPLAY_NAME, fileName)
                put(MediaStore.Downloads.MIME_TYPE, "application/zip")
                put(MediaStore.Downloads.RELATIVE_PATH,
                    Environment.DIRECTORY_DOWNLOADS + "/clientsprnarchmulti")
                put(MediaStore.Downloads.IS_PENDING, 1)
            }
            val uri = resolver.insert(MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values) ?: return null
            val stream = resolver.openOutputStream(uri)
            if (stream == null) {
                // The row was already inserted, so it is removed when no stream can be opened.
                // Otherwise an empty pending entry would remain.
                resolver.delete(uri, null, null)
                return null
            }
            return BackupWriter(
                outputStream = stream,
                onSuccess = {
                    stream.close()
                    val done = ContentValues()
                    done.put(MediaStore.Downloads.IS_PENDING, 0)
                    resolver.update(uri, done, null, null)
                },
                onFailure = {
                    stream.close()
                    resolver.delete(uri, null, null)
                },
                getSize = {
                    resolver.query(uri, arrayOf(MediaStore.Downloads.SIZE), null, null, null)?.use{ cursor->
                        cursor.moveToFirst()
                        // Reads the SIZE column of the single inserted row. If the query returns
                        // null, the size falls back to 0.
                        cursor.getLong(0)
                    }?: 0L
                }
            )
        } else {
            val dir = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS
                ),
                "clientsprnarchmulti"
            )
            if (!dir.exists()) dir.mkdirs()
            val file = File(dir, fileName)
            // runCatching turns an open failure, such as missing write access, into a null writer
            // instead of an exception.
            val stream = runCatching { file.outputStream() }.getOrNull() ?: return null
            return BackupWriter(
                outputStream = stream,
                onSuccess = { stream.close() },
                onFailure = {
                    stream.close()
                    file.delete()
                },
                getSize = { file.length() }
            )
        }
    }

    /**
     * Full archive steps: the database goes in as "msprn.db" followed by the photo entries, then
     * the size is read and the message is set. Any exception after the writer exists removes the
     * partial archive before the outer catch reports it.
     */
    fun createFullBackup() {
        viewModelScope.launch(Dispatchers.IO) {
            _loading.value = true
            try {
                val fsb = getFsbdvcode()
                // Called before the database file is read, because only the main .db file goes
                // into the archive and no -wal or -shm files do.
                DbBackupSupport.walCheckpoint(database)
                val dbFile = getDbFile()
                val fileName = "${fsb}_full_${formatTimestamp()}.zip"

                val writer = createBackupWriter(fileName)
                // This early return skips the shared lines at the end of the coroutine, so loading
                // and the list refresh are handled here as well.
                if (writer == null) {
                    _message.value = "Не удалось создать файл в Downloads"
                    _loading.value = false
                    loadBackups()
                    return@launch
                }

                // A failing query becomes an empty list, so the backup continues with fewer photos
                // instead of aborting.
                val pokazPhotoNames = runCatching {
                    database.pokazDao.getRepairPhotos(fsb).map { it.fileName }
                }.getOrDefault(emptyList())
                val promPhotoNames = runCatching {
                    database.promDao.getRepairPhotos(fsb).map { it.fileName }
                }.getOrDefault(emptyList())
                // Photo files are looked for under the "SPRN" folder of the current user's
                // directory. The returned counts and directory are used only for the log and the
                // message.
                val photos = PhotoBackup.collectEntries(
                    File(UserPaths.getUserDir(appCtx, UserPaths.currentUserKey(appCtx)), "SPRN"),
                    pokazPhotoNames,
                    promPhotoNames
                )
                val peldelixDir = photos.peldelixDir
                val photoFiles = photos.entries

                // use closes the zip, and with it the writer's stream, before onSuccess runs. As a
                // result, a MediaStore entry is published only once the archive is complete, and
                // getSize sees the final length.
                val sizeBytes = try {
                    ZipOutputStream(BufferedOutputStream(writer.outputStream)).use { zos ->
                        if (dbFile != null && dbFile.exists()) {
                            addFileToZip(zos, dbFile, "msprn.db")
                        }
                        photoFiles.forEach { entry ->
                            addFileToZip(zos, entry.file, entry.entryName)
                        }
                    }
                    writer.onSuccess()
                    writer.getSize()
                } catch (e: Exception) {
                    writer.onFailure()
                    throw e
                }

                Log.i("Backup", "Full: photos=${photoFiles.size} (db=${photos.fromDbPaths}) peldelixDir=${peldelixDir.absolutePath} exists=${peldelixDir.exists()}")
                // For example, 5,347,737 bytes / 1024 / 1024 ≈ 5.10, which prints as "5.1". The
                // default locale decides whether the decimal mark is a dot or a comma.
                val sizeMb = "%.1f".format(sizeBytes / 1024.0 / 1024.0)
                // With zero photo entries, the message names the folder that was searched, so an
                // empty photo set can be told apart from a failure.
                _message.value = if (photoFiles.isEmpty()) {
                    "Полный архив: $fileName\nФото НЕ найдено (0).\nИскал в: ${peldelixDir.absolutePath}\nРазмер: $sizeMb МБ"
                } else {
                    "Полный архив: $fileName\nФото Насел: ${photos.peldelixCount}, Пром: ${photos.promCount}\nРазмер: $sizeMb МБ"
                }
            } catch (e: Exception) {
                // Collects failures from every step, including exceptions rethrown after
                // writer.onFailure.
                _message.value = "Ошибка: ${e.message}"
            }
            _loading.value = false
            // The refresh runs after both success and failure, so a removed partial archive also
            // disappears from the list.
            loadBackups()
        }
    }

    /** Архив только с БД (msprn.db), как полный, но без фото. */
    fun createBackup() {
        viewModelScope.launch(Dispatchers.IO) {
            _loading.value = true
            try {
                DbBackupSupport.walCheckpoint(database)
                val dbFile = getDbFile()
                if (dbFile == null) {
                    _message.value = "БД не найдена"
                } else {
                    // The "_db_" infix tells these archives apart from "_full_" and
                    // "_pre-restore_" ones in the same folder.
                    val fileName = "${getFsbdvcode()}_db_${formatTimestamp()}.zip"
                    val writer = createBackupWriter(fileName)
                    if (writer == null) {
                        _message.value = "Не удалось создать файл в Downloads"
                    } else {
                        val sizeBytes = try {
                            ZipOutputStream(BufferedOutputStream(writer.outputStream)).use { zos ->
                                addFileToZip(zos, dbFile, "msprn.db")
                            }
                            writer.onSuccess()
                            writer.getSize()
                        } catch (e: Exception) {
                            writer.onFailure()
                            throw e
                        }
                        _message.value = "Архив БД: $fileName\nРазмер: ${"%.1f".format(sizeBytes / 1024.0 / 1024.0)} МБ"
                    }
                }
            } catch (e: Exception) {
                _message.value = "Ошибка: ${e.message}"
            }
            _loading.value = false
            loadBackups()
        }
    }

    /** Удаляет архивы (файл или запись MediaStore) и перечитывает список. */
    fun deleteBackups(items: List<BackupInfo>) {
        viewModelScope.launch(Dispatchers.IO) {
            // Counts only the successful deletions. A content URI counts as deleted when at least
            // one row was removed, a file when File.delete returns true. Any exception counts as a
            // failure instead of stopping the loop.
            val deleted = items.count { item ->
                runCatching {
                    if (item.path.startsWith("content://")) {
                        appCtx.contentResolver.delete(Uri.parse(item.path), null, null) > 0
                    } else {
                        File(item.path).delete()
                    }
                }.getOrDefault(false)
            }
            // For example, with 3 selected archives and 2 deleted, the message shows "2 из 3".
            // When all are deleted, only the count is shown.
            _message.value = if (deleted == items.size) "Удалено архивов: $deleted"
            else "Удалено архивов: $deleted из ${items.size}"
            loadBackups()
        }
    }

    /** Заменяет данные устройства копией с сервера (БД и фото), затем перезапускает приложение. */
    fun restoreFromServer() {
        viewModelScope.launch(Dispatchers.IO) {
            _loading.value = true
            // A successful outcome restarts the app, while a failure only sets the message and
            // leaves the running data as it was.
            when (val outcome = restoreFromServerUseCase.restoreAll()) {
                is RestoreFromServerUseCase.Outcome.Success -> {
                    _message.value = "Восстановлено с сервера: БД и фото (${outcome.photos})\nПерезапуск приложения…"
                    // The 1.2 s pause gives the success message time to be shown before the
                    // restart.
                    delay(1200)
                    AppRestart.restart(appCtx)
                }
                is RestoreFromServerUseCase.Outcome.Failure -> _message.value = "Ошибка восстановления: ${outcome.message}"
            }
            _loading.value = false
        }
    }

    /** Дописывает показания, которые сервер уже принял, там, где на устройстве их нет. */
    fun mergeReadingsFromServer() {
        viewModelScope.launch(Dispatchers.IO) {
            _loading.value = true
            // A Success shows the count carried in data, and an Error shows its message. Any other
            // ResultWrapper case falls back to a bare "Ошибка".
            _message.value = when (val r = mergeReadingsUseCase(getFsbdvcode())) {
                is ResultWrapper.Success -> "Показаний с сервера дописано: ${r.data}"
                is ResultWrapper.Error -> "Ошибка: ${r.message}"
                else -> "Ошибка"
            }
            _loading.value = false
        }
    }

    fun clearMessage() {
        _message.value = null
    }

    /** Снимок текущей БД перед восстановлением. */
    private suspend fun createPreRestoreSafety() {
        // The return statements inside this inline lambda leave the whole function. A missing
        // database or a missing writer therefore skips the snapshot silently, and runCatching
        // swallows any other exception, so the restore always continues.
        runCatching {
            DbBackupSupport.walCheckpoint(database)
            val dbFile = getDbFile() ?: return
            val fsb = getFsbdvcode()
            val fileName = "${fsb}_pre-restore_${formatTimestamp()}.zip"
            val writer = createBackupWriter(fileName) ?: return
            try {
                ZipOutputStream(BufferedOutputStream(writer.outputStream)).use { zos ->
                    addFileToZip(zos, dbFile, "msprn.db")
                }
                writer.onSuccess()
            } catch (e: Exception) {
                // Снимок — best-effort: неудача его НЕ должна блокировать восстановление.
                writer.onFailure()
            }
        }
    }

    /**
     * Nothing in the live data changes until the archive's database has been extracted and
     * validated. Photos are written only after that check, and the live database file is replaced
     * last.
     */
    fun restoreBackup(pathOrUri: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _loading.value = true
            try {
                // The temporary database file is placed in the current user's directory.
                val cacheDir = UserPaths.getUserDir(appCtx, UserPaths.currentUserKey(appCtx))
                val dbFile = DbBackupSupport.getDatabaseFile(appCtx)

                // 0) Снимок текущих данных — до любых изменений
                createPreRestoreSafety()

                // 1) Сначала распаковываем msprn.db ВО ВРЕМЕННЫЙ файл.
                //    Текущую БД пока не трогаем, если архив окажется битым.
                val tmpDb = File(cacheDir, "msprn.restore.tmp")
                // Removes a leftover temporary file from an earlier interrupted restore before
                // extraction begins.
                if (tmpDb.exists()) tmpDb.delete()
                var dbExtracted = false
                // A null stream means the archive cannot be found. This throws to the catch below
                // before any data is touched.
                openBackupStream(pathOrUri)?.use { input ->
                    ZipInputStream(input).use { zis ->
                        var entry = zis.nextEntry
                        while (entry != null) {
                            // Matches the entry at the root or under any folder. If several
                            // entries match, each one overwrites the temporary file, so the last
                            // one wins.
                            if (entry.name == "msprn.db" || entry.name.endsWith("/msprn.db")) {
                                tmpDb.outputStream().use { out -> zis.copyTo(out, bufferSize = 8192) }
                                dbExtracted = true
                            }
                            zis.closeEntry()
                            entry = zis.nextEntry
                        }
                    }
                } ?: throw Exception("Файл архива не найден")

                // 2) Валидируем БД ДО подтверждения восстановления
                if (dbExtracted && !DbBackupSupport.isDatabaseValid(tmpDb)) {
                    // Aborts before photos are written and before the live database is closed. The
                    // pre-restore snapshot has already been written by then.
                    tmpDb.delete()
                    throw Exception("БД в архиве повреждена — восстановление отменено, текущие данные не тронуты")
                }

                // 3) Фото — только когда БД прошла проверку
                var restoredPhotos = 0
                // A ZipInputStream reads forward only, so the photo pass reopens the archive. If
                // the stream cannot be reopened here, no photos are restored and no error is
                // raised.
                openBackupStream(pathOrUri)?.use { input ->
                    ZipInputStream(input).use { zis ->
                        var entry = zis.nextEntry
                        while (entry != null) {
                            val name = entry.name
                            // Directory entries are skipped, and only the last path segment is
                            // kept. Nested folders are flattened, and a photo with the same name
                            // as an existing one overwrites it.
                            if (name.startsWith("Peldelix/") && !entry.isDirectory) {
                                val dstDir = UserPaths.getSubmissionDir(appCtx, false)
                                if (!dstDir.exists()) dstDir.mkdirs()
                                File(dstDir, name.substringAfterLast('/')).outputStream()
                                    .use { zis.copyTo(it, bufferSize = 8192) }
                                restoredPhotos++
                            } else if (name.startsWith("Prom/") && !entry.isDirectory) {
                                val dstDir = UserPaths.getSubmissionDir(appCtx, true)
                                if (!dstDir.exists()) dstDir.mkdirs()
                                File(dstDir, name.substringAfterLast('/')).outputStream()
                                    .use { zis.copyTo(it, bufferSize = 8192) }
                                restoredPhotos++
                            }
                            zis.closeEntry()
                            entry = zis.nextEntry
                        }
                    }
                }

                var dbRestored = false
                if (dbExtracted) {
                    // 4) Закрываем живую БД, удаляем WAL/-shm, подменяем файл целиком файлом из архива
                    runCatching { database.close() }
                    DbBackupSupport.deleteWalFiles(dbFile)
                    if (dbFile.exists()) dbFile.delete()
                    // renameTo can fail, for example across filesystems. The copy with overwrite
                    // is the fallback, and the temporary file is then removed.
                    if (!tmpDb.renameTo(dbFile)) {
                        // переименование не удалось — копируем
                        tmpDb.copyTo(dbFile, overwrite = true)
                        tmpDb.delete()
                    }
                    // Runs a second time after the swap, so no -wal or -shm files are left beside
                    // the new database file.
                    DbBackupSupport.deleteWalFiles(dbFile)
                    dbRestored = true
                } else {
                    // Without a database entry, the temporary file is removed if it exists, and
                    // the live database stays open and untouched.
                    tmpDb.delete()
                }

                // Example: an archive holding only 3 photos yields "Восстановление
                // завершено!\nФото восстановлено: 3\n" with no restart. An archive with neither a
                // database nor photos adds "Архив пуст".
                val msgSb = StringBuilder()
                msgSb.append("Восстановление завершено!\n")
                if (dbRestored) msgSb.append("БД восстановлена и проверена\n")
                if (restoredPhotos > 0) msgSb.append("Фото восстановлено: $restoredPhotos\n")
                if (!dbRestored && restoredPhotos == 0) msgSb.append("Архив пуст")
                if (dbRestored) msgSb.append("Перезапуск приложения…")
                _message.value = msgSb.toString()

                // Only a replaced database triggers a restart. A photo-only restore keeps the app
                // running.
                if (dbRestored) {
                    // процесс живёт со старой БД в памяти — даём прочесть уведомление и перезапускаем
                    delay(1200)
                    AppRestart.restart(appCtx)
                }
            } catch (e: Exception) {
                // Covers the missing archive and the failed validation thrown above, as well as
                // I/O errors during extraction or the swap.
                _message.value = "Ошибка восстановления: ${e.message}"
            }
            _loading.value = false
        }
    }
}
