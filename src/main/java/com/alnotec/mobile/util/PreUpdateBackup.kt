/*
 * Builds a zip backup of the app database, its log files and submission photos into a
 * `clientsprnarchmulti` folder under the shared Downloads. `createBackupArchive` first opens an
 * output, either as a plain file or as a MediaStore Downloads entry, and wraps it in a `Writer`
 * with success and failure callbacks. It then streams entries through `addFileToZip` and keeps
 * only submission files that `isFileFromDate` accepts for the "MM_yy" key from `formatMonthYear`.
 * `onComplete` runs only after the zip stream is closed, and `onError` discards the partial output
 * when an exception escapes.
 */
package com.alnotec.mobile.util

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object PreUpdateBackup {

    /**
     * Lets the archiving code use one stream no matter which storage route opened it, with
     * separate finishing and cleanup actions for success and failure.
     */
    class Writer(
        val outputStream: OutputStream,
        val onComplete: () -> Unit,
        val onError: () -> Unit
    )

    /**
     * Создаёт zip-архив с msprn.db, логами и файлами Peldelix/Prom.
     * Каталог выхода: Downloads/clientsprnarchmulti/[код]_pre-update_[datetime].zip
     * Возвращает путь вида "clientsprnarchmulti/filename.zip" или null при ошибке.
     */
    fun createBackupArchive(context: Context, fsbdvcode: String, selectedTimestamp: Long?): String? {
        /**
         * The file name uses the default locale, and its precision is whole seconds, so two
         * backups made in the same second get the same name.
         */
        val ts = java.text.SimpleDateFormat("dd_MM_yy_HH_mm_ss", java.util.Locale.getDefault())
            .format(Date())
        val safeCode = fsbdvcode.ifBlank { "0000" }
        val filename = "${safeCode}_pre-update_$ts.zip"

        /**
         * Below Android Q the public Downloads directory is written directly as a file; from Q
         * onward the archive goes through a MediaStore Downloads row instead.
         */
        val writer: Writer? = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            val outputDir = File(downloadDir, "clientsprnarchmulti")
            if (!outputDir.exists()) outputDir.mkdirs()
            val outputFile = File(outputDir, filename)
            try {
                val fos = FileOutputStream(outputFile)
                // On success the file stream is closed; on failure the partly written file is
                // deleted.
                Writer(fos, fos::close, { outputFile.delete() })
            } catch (_: Exception) { null }
        } else {
            val cv = ContentValues().apply {
                put(MediaStore.Downloads.DISPLAY_NAME, filename)
                put(MediaStore.Downloads.MIME_TYPE, "application/zip")
                put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/clientsprnarchmulti")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // While the pending flag is 1, other apps do not see the entry; the
                    // `onComplete` callback clears it once the archive is written.
                    put(MediaStore.MediaColumns.IS_PENDING, 1)
                }
            }
            val resolver = context.contentResolver
            val uri = resolver.insert(MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), cv)
            if (uri != null) {
                val os = resolver.openOutputStream(uri)
                if (os != null) Writer(os, {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val done = ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }
                        resolver.update(uri, done, null, null)
                    }
                }) {
                    resolver.delete(uri, null, null)
                } else {
                    // If no stream can be opened, the row that was just inserted is removed so
                    // that no empty entry stays in Downloads.
                    resolver.delete(uri, null, null)
                    null
                }
            } else null
        }

        if (writer == null) {
            AppLogger.error("PreUpdateBackup: не удалось открыть выход в Downloads", "Обновление ПО")
            return null
        }

        return try {
            var entryCount = 0
            var totalSize = 0L
            // `use` finishes the zip and closes the underlying stream before `onComplete` runs, so
            // the pending flag is cleared only on a complete archive.
            ZipOutputStream(BufferedOutputStream(writer.outputStream)).use { zos ->
                // msprn.db
                val dbFile = UserPaths.getDbFile(context)
                if (dbFile.exists()) {
                    // `totalSize` adds up the source file lengths, not the compressed sizes.
                    totalSize += addFileToZip(zos, dbFile, "msprn.db")
                    entryCount++
                }

                // логи из external files dir "logs"
                context.getExternalFilesDir("logs")?.let { logsDir ->
                    if (logsDir.isDirectory) {
                        // `listFiles` returning null skips the folder, and subdirectories are not
                        // archived.
                        logsDir.listFiles()?.forEach { logFile ->
                            if (logFile.isFile) {
                                totalSize += addFileToZip(zos, logFile, "logs/${logFile.name}")
                                entryCount++
                            }
                        }
                    }
                }

                // файлы Peldelix и Prom за выбранный месяц
                val selectedYearMonth = formatMonthYear(selectedTimestamp)
                // Each pair is the flag passed to `getSubmissionDir` and the folder name used
                // inside the archive.
                for ((isProm, subDir) in listOf(false to "Peldelix", true to "Prom")) {
                    val photoDir = UserPaths.getSubmissionDir(context, isProm)
                    if (photoDir.exists() && photoDir.isDirectory) {
                        photoDir.listFiles()?.forEach { file ->
                            if (file.isFile && isFileFromDate(file.name, selectedYearMonth)) {
                                totalSize += addFileToZip(zos, file, "$subDir/${file.name}")
                                entryCount++
                            }
                        }
                    }
                }
            }
            writer.onComplete()
            AppLogger.info(
                "PreUpdateBackup: создан -> clientsprnarchmulti/$filename",
                "Обновление ПО",
                "entries" to entryCount,
                "kb" to totalSize / 1024
            )
            "clientsprnarchmulti/$filename"
        } catch (e: Exception) {
            // Any failure while archiving deletes the output file or MediaStore row and yields
            // null.
            writer.onError()
            AppLogger.error("PreUpdateBackup: исключение", "Обновление ПО", e)
            null
        }
    }

    fun addFileToZip(zos: ZipOutputStream, file: File, entryName: String): Long {
        zos.putNextEntry(ZipEntry(entryName))
        file.inputStream().use { it.copyTo(zos, bufferSize = 8192) }
        zos.closeEntry()
        // The length is read after the copy, so it is the size of the source file on disk.
        return file.length()
    }

    /**
     * Проверяет, относится ли файл к указанному месяцу/году ("MM_yy").
     * Формат имени: <N>_<XX>_<MM>_<yy>.jpg или с завершающим "_"
     * Возвращает true если имя не соответствует паттерну (неизвестный файл включается всегда),
     * иначе — проверяет совпадение месяца и года.
     */
    fun isFileFromDate(name: String, targetMonthYear: String?): Boolean {
        // A null target, from a missing or non-positive timestamp, includes every file.
        if (targetMonthYear == null) return true
        val regex = Regex("^\\d+_\\d{2}_(\\d{2})_(\\d{2})\\.jpg_?$")
        // Names that do not fit the pattern are always included.
        val m = regex.find(name) ?: return true
        val day = m.groupValues[1]
        val hour = m.groupValues[2]
        // The third and fourth numeric fields are compared to the target: "12_05_03_24.jpg" or
        // "12_05_03_24.jpg_" gives "03_24", which matches a March 2024 target.
        return "${day}_$hour" == targetMonthYear
    }

    /** Метка времени -> "MM_yy" (месяц_год, двухзначный год) или null, если метка не задана */
    fun formatMonthYear(timestamp: Long?): String? {
        if (timestamp == null || timestamp <= 0L) return null
        val cal = Calendar.getInstance().apply { time = Date(timestamp) }
        // `Calendar.MONTH` is zero-based, so March (2) becomes "03".
        val month = String.format(Locale.US, "%02d", cal.get(Calendar.MONTH) + 1)
        // Only the last two digits of the year are kept: 2024 gives "24" and 2005 gives "05", so
        // the result for March 2024 is "03_24".
        val year = String.format(Locale.US, "%02d", cal.get(Calendar.YEAR) % 100)
        return "${month}_$year"
    }
}
