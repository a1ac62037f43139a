/*
 * Replaces the local database with a server reserve snapshot, returning Failure at the first
 * blocking step. The order is: download, validation, both photo sets, a timestamped copy of the
 * live file, closing the database, then the file swap. Photo download failures only lower the
 * count.
 */
package com.alnotec.mobile.domain.usecase

import android.content.Context
import com.alnotec.mobile.data.local.SprnDatabase
import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.domain.repository.SyncRepository
import com.alnotec.mobile.util.DbBackupSupport
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RestoreFromServerUseCase(
    private val context: Context,
    private val database: SprnDatabase,
    private val syncRepository: SyncRepository
) {

    /**
     * Success carries the summed counts from both photo downloads.
     */
    sealed interface Outcome {
        data class Success(val photos: Int) : Outcome
        data class Failure(val message: String) : Outcome
    }

    suspend fun restoreAll(): Outcome {
        // Any result other than Success or Error counts as an unavailable reserve.
        val downloaded = when (val result = syncRepository.downloadReserveDb()) {
            is ResultWrapper.Success -> result.data
            is ResultWrapper.Error -> return Outcome.Failure(result.message)
            else -> return Outcome.Failure("Резерв недоступен")
        }

        if (!DbBackupSupport.isDatabaseValid(downloaded)) {
            // The rejected snapshot is deleted so it does not linger.
            downloaded.delete()
            return Outcome.Failure("Снимок БД повреждён")
        }

        var photos = 0
        val firstPhotos = syncRepository.downloadReservePhotos(isProm = false, skipExisting = false)
        if (firstPhotos is ResultWrapper.Success) photos += firstPhotos.data
        val secondPhotos = syncRepository.downloadReservePhotos(isProm = true, skipExisting = false)
        if (secondPhotos is ResultWrapper.Success) photos += secondPhotos.data

        val live = DbBackupSupport.getDatabaseFile(context)

        // Keep a timestamped copy of the current database before replacing it.
        val backupResult = runCatching {
            if (live.exists() && live.length() > 0) {
                // Checkpointing first moves WAL contents into the main file so the copy is
                // complete.
                DbBackupSupport.walCheckpoint(database)
                val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
                val backup = File(live.parentFile, "${live.nameWithoutExtension}_prerestore_$timestamp.db")
                live.copyTo(backup, overwrite = false)
            }
        }
        backupResult.exceptionOrNull()?.let {
            return Outcome.Failure(it.message ?: "Не удалось сохранить копию БД")
        }

        // Close errors are ignored; the file must be released before it is deleted.
        runCatching { database.close() }

        return try {
            DbBackupSupport.deleteWalFiles(live)
            if (live.exists()) live.delete()
            // When the rename fails, the snapshot is copied, then the download is deleted.
            if (!downloaded.renameTo(live)) {
                downloaded.copyTo(live, overwrite = false)
                downloaded.delete()
            }
            DbBackupSupport.deleteWalFiles(live)
            Outcome.Success(photos)
        } catch (e: Exception) {
            Outcome.Failure(e.message ?: "Ошибка подмены БД")
        }
    }
}
