/*
 * Room data access for tblProm, where each row is one meter of an account and rows are grouped by
 * fsbdvcode. Readings and photos are written locally through the upload, nesnyt and photo_upload
 * flags, and the COUNT queries use those flags to split pending editable rows into work still to
 * do. The Flow-returning methods re-emit when the table changes. replaceAll clears the table and
 * then inserts, inside one transaction.
 */
package com.alnotec.mobile.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Transaction
import androidx.sqlite.db.SimpleSQLiteQuery
import com.alnotec.mobile.data.local.entity.PromEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface PromDao {
    /**
     * A row whose (aboncode, wcode) already exists is replaced as a whole, not merged.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(entities: List<PromEntity>)

    /**
     * The local photo path of the meter, e.g. when it is re-linked to a file on disk; "" clears it.
     */
    @Query("UPDATE tblProm SET local_file_photo = :path WHERE wcode = :wcode")
    suspend fun updateLocalPhotoPath(path: String, wcode: Int)

    // Clears the table, then stores the given list
    @Transaction
    suspend fun replaceAll(entities: ArrayList<PromEntity>) {
        // Rows missing from the new list do not survive, and under @Transaction a failing insert
        // rolls back the delete.
        deleteAll()
        insertAll(entities)
    }

    /**
     * A new photo of the meter: it still has to be uploaded.
     */
    @Query("UPDATE tblProm SET local_file_photo = :localPath, photo_upload = 0 WHERE wcode = :wcode")
    suspend fun setNewLocalPhoto(localPath: String, wcode: Int)

    /**
     * Counts rows that have a photo (local or uploaded) but no reading yet; a NULL or negative
     * new_currcount, such as the entity default -1, means no reading.
     */
    @Query("\n        SELECT COUNT(*) FROM tblProm\n        WHERE fsbdvcode = :fsbdvcode AND upload = 0 AND nesnyt = 0 AND editable = 1\n          AND (local_file_photo != '' OR photo_upload = 1)\n          AND (new_currcount IS NULL OR new_currcount < 0)\n    ")
    suspend fun countPendingPhotos(fsbdvcode: String): Int

    /**
     * Together with countPendingPhotos and countMissingPhotos, this splits pending rows by whether
     * a reading and a photo exist; a NULL new_currcount fails >= 0 and is not counted here.
     */
    @Query("\n        SELECT COUNT(*) FROM tblProm\n        WHERE fsbdvcode = :fsbdvcode AND upload = 0 AND nesnyt = 0 AND editable = 1\n          AND new_currcount >= 0\n          AND (local_file_photo != '' OR photo_upload = 1)\n    ")
    suspend fun countToSend(fsbdvcode: String): Int

    /**
     * LIMIT 1 without ORDER BY returns the period of an arbitrary matching row, and null if no row
     * has a positive period.
     */
    @Query("SELECT period FROM tblProm WHERE fsbdvcode = :fsbdvcode AND period > 0 LIMIT 1")
    suspend fun getPeriod(fsbdvcode: String): Long?

    /**
     * The photo reached the server under remotePath.
     */
    @Query("UPDATE tblProm SET remote_file_photo = :remotePath, photo_upload = 1 WHERE wcode = :wcode")
    suspend fun markPhotoUploaded(remotePath: String, wcode: Int)

    /**
     * Stores a new reading; it is pending until sent.
     */
    @Query("UPDATE tblProm SET new_currcount = :currcount, new_lastdate = :lastdate, curruser = :curruser, upload = 0, nesnyt = 0 WHERE wcode = :wcode")
    suspend fun updateReading(wcode: Int, currcount: Int, lastdate: Long, curruser: String)

    /**
     * Unlike setNewLocalPhoto and markPhotoUploaded, this leaves photo_upload unchanged; every row
     * with this wcode is updated, whatever its aboncode.
     */
    @Query("UPDATE tblProm SET local_file_photo = :localFilePhoto, remote_file_photo = :remoteFilePhoto WHERE wcode = :wcode")
    suspend fun updatePhoto(localFilePhoto: String, remoteFilePhoto: String, wcode: Int)

    /**
     * Both an empty path and NULL count as having no local photo.
     */
    @Query("SELECT wcode, period FROM tblProm WHERE fsbdvcode = :fsbdvcode AND (local_file_photo = '' OR local_file_photo IS NULL)")
    suspend fun findWithoutLocalPhoto(fsbdvcode: String): List<WcodePeriod>

    /**
     * photo_upload = 0 keeps rows whose photo already reached the server out of this count, even
     * when the local path is empty.
     */
    @Query("\n        SELECT COUNT(*) FROM tblProm\n        WHERE fsbdvcode = :fsbdvcode AND upload = 0 AND nesnyt = 0 AND editable = 1\n          AND new_currcount >= 0\n          AND (local_file_photo = '' OR local_file_photo IS NULL)\n          AND photo_upload = 0\n    ")
    suspend fun countMissingPhotos(fsbdvcode: String): Int

    /**
     * wcode alone is only part of the key, so LIMIT 1 returns one of possibly several rows.
     */
    @Query("SELECT * FROM tblProm WHERE wcode = :wcode LIMIT 1")
    suspend fun findByWcode(wcode: Int): PromEntity?

    @Query("DELETE FROM tblProm WHERE wcode = :wcode")
    suspend fun deleteByWcode(wcode: Int)

    /**
     * A row counts as done if it has a new reading, or if max_lastdate (in ms), moved to the 15th
     * of its local month, equals period's local date, so period must fall on a 15th. SUM yields
     * NULL when no row matches.
     */
    @Query("\n        SELECT COUNT(*) as total,\n            SUM(CASE WHEN new_currcount >= 0\n                      OR (max_lastdate IS NOT NULL\n                          AND DATE(strftime('%Y', max_lastdate/1000, 'unixepoch', 'localtime') || '-' ||\n                                   strftime('%m', max_lastdate/1000, 'unixepoch', 'localtime') || '-15')\n                            = DATE(period/1000, 'unixepoch', 'localtime'))\n                     THEN 1 ELSE 0 END) as done\n        FROM tblProm WHERE fsbdvcode = :fsbdvcode\n    ")
    suspend fun getProgress(fsbdvcode: String): PromProgress

    /**
     * The path may be empty here; getRepairPhotos filters those rows out.
     */
    @Query("SELECT wcode, period, local_file_photo FROM tblProm WHERE fsbdvcode = :fsbdvcode")
    suspend fun getPhotoPaths(fsbdvcode: String): List<PhotoPathRow>

    /**
     * The caller's SQL must select every PromEntity column, and observedEntities re-runs it on
     * each tblProm change.
     */
    @RawQuery(observedEntities = [PromEntity::class])
    fun observeRaw(query: SimpleSQLiteQuery): Flow<List<PromEntity>>

    @Query("SELECT * FROM tblProm WHERE fsbdvcode = :fsbdvcode AND nesnyt = 0 AND upload = 0 AND editable = 1")
    suspend fun findPendingByFsbdvcode(fsbdvcode: String): List<PromEntity>

    /**
     * aboncode is only part of the key, so an account with several meters yields just one of them.
     */
    @Query("SELECT * FROM tblProm WHERE aboncode = :aboncode LIMIT 1")
    suspend fun findByAboncode(aboncode: Int): PromEntity?

    /**
     * Emits the rows again on every change to tblProm.
     */
    @Query("SELECT * FROM tblProm WHERE fsbdvcode = :fsbdvcode ORDER BY nplat, aboncode, wcode")
    fun observeByFsbdvcode(fsbdvcode: String): Flow<List<PromEntity>>

    @Query("DELETE FROM tblProm")
    suspend fun deleteAll()

    /**
     * Only the upload flag is set; the row then drops out of every pending count.
     */
    @Query("UPDATE tblProm SET upload = 1 WHERE wcode = :wcode")
    suspend fun markUploaded(wcode: Int)

    // Only the rows that hold a photo path.
    suspend fun getRepairPhotos(fsbdvcode: String): List<PhotoPathRow> =
        getPhotoPaths(fsbdvcode).filter { it.path.isNotEmpty() }
}
