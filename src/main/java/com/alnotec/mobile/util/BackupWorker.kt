/*
 * Builds a zip backup of the active user's database in Downloads/clientsprnarchmulti, using
 * MediaStore on Android 10+ and a plain file on older versions. A run makes a full archive, which
 * also holds the log files and the photos of the current period, whenever no full archive from the
 * last seven days exists. doWork holds the companion mutex for the whole run, so two runs never
 * write at once. After a successful archive it deletes archives beyond KEEP of each kind and keeps
 * the two newest pre-restore database copies. schedule registers the work as unique and daily.
 */
package com.alnotec.mobile.util

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.tasks.BackupZipFilter
import app.tasks.CloseOrReadVersionTask
import app.tasks.ContentUriCleanup
import app.tasks.FileDeleteTask
import app.tasks.NameContainsDbFilter
import com.alnotec.mobile.data.local.SprnDatabase
import com.alnotec.mobile.data.local.dao.PokazDao
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Автоматическая резервная копия в Downloads/clientsprnarchmulti: каждый запуск — архив БД
 * `<код>_auto-db_<время>.zip`; раз в неделю — полный `<код>_auto-full_<время>.zip` (БД, логи, фото
 * текущего периода). Хранятся по [KEEP] последних архивов каждого вида.
 */
class BackupWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params), KoinComponent {

    private val database: SprnDatabase by inject()
    private val pokazDao: PokazDao by inject()

    /**
     * The lock also covers pruning, so a waiting run lists archives only after this run has
     * finished.
     */
    override suspend fun doWork(): Result = mutex.withLock {
        val ctx = applicationContext
        val code = MultiUserStore(ctx).getActiveFsbdvcode()
        // A skip returns success rather than retry, so the next run happens only at the periodic
        // interval.
        if (code.isNullOrBlank()) {
            AppLogger.info("Авто-бэкап: пользователь не выбран — пропуск", TAG)
            return@withLock Result.success()
        }
        val dbFile = UserPaths.getDbFile(ctx)
        if (!dbFile.exists()) {
            AppLogger.info("Авто-бэкап: базы нет — пропуск", TAG)
            return@withLock Result.success()
        }
        // Runs before the database file is copied, so the copied file holds what the database has
        // written so far.
        DbBackupSupport.walCheckpoint(database)

        val existing = listAutoArchives(ctx, code)
        val weekAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7)
        // Example: if the newest auto-full archive was modified eight days ago, none passes the
        // check and a full archive is made; one from three days ago gives auto-db. A failed or
        // empty listing also leads to a full archive.
        val full = existing.none { it.name.contains("_auto-full_") && it.modified >= weekAgo }
        val kind = if (full) "auto-full" else "auto-db"
        val ts = SimpleDateFormat("dd_MM_yy_HH_mm_ss", Locale.US).format(Date())
        val filename = "${code}_${kind}_$ts.zip"

        val writer = openWriter(ctx, filename)
        if (writer == null) {
            AppLogger.error("Авто-бэкап: не удалось открыть выход в Downloads", TAG)
            // Retry lets WorkManager try again soon when Downloads cannot be opened.
            return@withLock Result.retry()
        }
        val ok = try {
            var entries = 0
            // use closes the zip before onComplete, so the archive is complete when it is
            // published.
            ZipOutputStream(BufferedOutputStream(writer.outputStream)).use { zos ->
                PreUpdateBackup.addFileToZip(zos, dbFile, "msprn.db")
                entries++
                if (full) {
                    ctx.getExternalFilesDir("logs")?.listFiles()?.filter { it.isFile }?.forEach { log ->
                        PreUpdateBackup.addFileToZip(zos, log, "logs/${log.name}")
                        entries++
                    }
                    // If the lookup fails, null is passed to formatMonthYear.
                    val month = PreUpdateBackup.formatMonthYear(runCatching { pokazDao.findLastUpdate(code) }.getOrNull())
                    // Each flag picks a submission folder, and the paired name becomes that
                    // folder's path inside the archive.
                    for ((isProm, subDir) in listOf(false to "Peldelix", true to "Prom")) {
                        UserPaths.getSubmissionDir(ctx, isProm).listFiles()?.forEach { photo ->
                            if (photo.isFile && PreUpdateBackup.isFileFromDate(photo.name, month)) {
                                PreUpdateBackup.addFileToZip(zos, photo, "$subDir/${photo.name}")
                                entries++
                            }
                        }
                    }
                }
            }
            // The archive becomes visible only once the zip is closed and complete.
            writer.onComplete()
            AppLogger.info("Авто-бэкап: создан clientsprnarchmulti/$filename", TAG, "entries" to entries)
            true
        } catch (e: Exception) {
            writer.onError()
            AppLogger.error("Авто-бэкап: ошибка", TAG, e)
            false
        }
        // On failure nothing is pruned, so the older archives stay when the new one could not be
        // written.
        if (!ok) return@withLock Result.retry()

        // Pruning runs only after the new archive is published, so it counts toward KEEP.
        pruneArchives(ctx, code)
        pruneDbCopies(dbFile)
        Result.success()
    }

    /** Архив авто-бэкапа: имя, время изменения и как его удалить. */
    private class Archive(val name: String, val modified: Long, val delete: () -> Unit)

    /**
     * Before Android 10 the archives are listed straight from the folder, and the "_" after the
     * code keeps code 1 from matching archives of code 12.
     */
    private fun listAutoArchives(ctx: Context, code: String): List<Archive> {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return legacyDir().listFiles(BackupZipFilter())
                ?.filter { it.name.startsWith(code + "_") }
                ?.map { f -> Archive(f.name, f.lastModified()) { f.delete() } }
                .orEmpty()
        }
        val resolver = ctx.contentResolver
        val collection = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        val result = mutableListOf<Archive>()
        /**
         * A failing query leaves the list empty, so pruning deletes nothing.
         */
        runCatching {
            resolver.query(
                collection,
                arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_MODIFIED),
                "${MediaStore.MediaColumns.RELATIVE_PATH} = ? AND ${MediaStore.MediaColumns.DISPLAY_NAME} LIKE ? ESCAPE '\\'",
                arrayOf(Environment.DIRECTORY_DOWNLOADS + "/clientsprnarchmulti/", code + "\\_auto-%"),
                null,
            )?.use { c ->
                while (c.moveToNext()) {
                    val name = c.getString(1) ?: continue
                    // Skips any other file whose name starts with the same prefix.
                    if (!name.endsWith(".zip")) continue
                    val uri = ContentUris.withAppendedId(collection, c.getLong(0))
                    // DATE_MODIFIED is in seconds.
                    result.add(Archive(name, c.getLong(2) * 1000L) { resolver.delete(uri, null, null) })
                }
            }
        }
        return result
    }

    private fun pruneArchives(ctx: Context, code: String) {
        val archives = listAutoArchives(ctx, code)
        // Each kind is pruned on its own: with seven auto-db archives, the two oldest are deleted
        // and auto-full archives are untouched. A failed delete is ignored.
        for (kind in listOf("_auto-full_", "_auto-db_")) {
            archives.filter { it.name.contains(kind) }
                .sortedByDescending { it.modified }
                .drop(KEEP)
                .forEach { old -> runCatching { old.delete() } }
        }
    }

    /** Копии БД перед восстановлением с сервера: остаются две последние. */
    private fun pruneDbCopies(dbFile: File) {
        // The filter gets the database file name without its extension plus "_prerestore_", and
        // copies beyond the two newest by modification time are deleted.
        val dir = dbFile.parentFile ?: return
        dir.listFiles(NameContainsDbFilter(dbFile.nameWithoutExtension + "_prerestore_"))
            ?.sortedByDescending { it.lastModified() }
            ?.drop(2)
            ?.forEach { runCatching { it.delete() } }
    }

    private fun legacyDir(): File = File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
        "clientsprnarchmulti",
    )

    /** Выход архива: MediaStore Downloads (Android 10+) или файл в Downloads. */
    private fun openWriter(ctx: Context, filename: String): PreUpdateBackup.Writer? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val dir = legacyDir()
            if (!dir.exists()) dir.mkdirs()
            val file = File(dir, filename)
            // If the file cannot be created, null is returned and doWork retries.
            return runCatching {
                val fos = FileOutputStream(file)
                PreUpdateBackup.Writer(fos, { CloseOrReadVersionTask(fos, 0).invoke() }, { FileDeleteTask(fos, file, 0).invoke() })
            }.getOrNull()
        }
        val cv = ContentValues().apply {
            put(MediaStore.Downloads.DISPLAY_NAME, filename)
            put(MediaStore.Downloads.MIME_TYPE, "application/zip")
            put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/clientsprnarchmulti")
            // A pending entry stays hidden from other apps until it is published.
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
        val resolver = ctx.contentResolver
        val uri = runCatching {
            resolver.insert(MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), cv)
        }.getOrNull() ?: return null
        val os = runCatching { resolver.openOutputStream(uri) }.getOrNull()
        if (os == null) {
            // Removes the entry just inserted, so no empty pending entry stays behind.
            runCatching { resolver.delete(uri, null, null) }
            return null
        }
        // Success publishes the entry (IS_PENDING = 0); failure removes it.
        return PreUpdateBackup.Writer(
            os,
            { ContentUriCleanup(os, resolver, uri, 0).invoke() },
            { ContentUriCleanup(os, resolver, uri, 1).invoke() },
        )
    }

    companion object {
        private const val TAG = "Авто-бэкап"
        private const val KEEP = 5

        /** Имя периодической работы. */
        const val WORK_NAME = "auto_backup"

        /** Авто-бэкапы пишут архив по одному. */
        @JvmField
        val mutex = Mutex()

        /** Включает ежедневный авто-бэкап (повторный вызов не плодит расписаний). */
        fun schedule(context: Context) {
            // A daily run that waits while free storage is low. The KEEP policy keeps an existing
            // schedule, so calling this again does not restart the period.
            val request = PeriodicWorkRequestBuilder<BackupWorker>(24, TimeUnit.HOURS)
                .setConstraints(Constraints.Builder().setRequiresStorageNotLow(true).build())
                .build()
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
        }
    }
}
