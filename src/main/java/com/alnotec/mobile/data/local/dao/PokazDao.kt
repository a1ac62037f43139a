/*
 * Declares the data access operations for tblPokaz rows (PokazEntity), several of them joined
 * with tblVedomost on conscode: lookups and counts per fsbdvcode, wcode or conscode, progress
 * and payment summaries, photo path and upload-state updates, bulk inserts, and raw
 * SimpleSQLiteQuery execution, either once or as an observed Flow. The default methods combine
 * the single-step calls into fixed sequences, so an implementation supplies only the abstract
 * members and inherits the order of those sequences.
 */
package com.alnotec.mobile.data.local.dao

import androidx.sqlite.db.SimpleSQLiteQuery
import com.alnotec.mobile.data.local.entity.PokazEntity
import kotlinx.coroutines.flow.Flow

interface PokazDao {

    suspend fun queryCookie(fsbdvcode: String): List<String>

    suspend fun clearLocalPhotoPath(id: Int)

    suspend fun executeRawQuery(query: SimpleSQLiteQuery): Long

    suspend fun getReadingsByDay(fsbdvcode: String): List<DayCount>

    suspend fun getMeterStatusForSubscribers(conscodes: List<Int>): List<MeterStatusRow>

    suspend fun findPendingByFsbdvcode(fsbdvcode: String): List<PokazEntity>

    suspend fun updateNesnytState(id: Int, status: Int, timestamp: Long?, flag: Int, state: Boolean)

    suspend fun getPaymentsForDay(fsbdvcode: String, day: Int): List<PaymentDetail>

    fun observeRawQuery(query: SimpleSQLiteQuery): Flow<List<PokazEntity>>

    suspend fun findLastUpdate(fsbdvcode: String): Long?

    suspend fun markPhotoUploaded(remoteFilePhoto: String, wcode: Int)

    fun observeByConscode(conscode: Int): Flow<List<PokazEntity>>

    suspend fun getWithPhoto(fsbdvcode: String): List<PokazEntity>

    suspend fun getPaymentSumsByDay(fsbdvcode: String): List<DayAmount>

    suspend fun getCountsByGday(fsbdvcode: String): List<DayCount>

    suspend fun nukeAll()

    suspend fun insert(items: List<PokazEntity>)

    suspend fun updateLocalPhotoPath(path: String, wcode: Int)

    suspend fun countByFsbdvcode(fsbdvcode: String): Int

    suspend fun setNewLocalPhoto(localPath: String, wcode: Int)

    suspend fun countPendingPhotos(fsbdvcode: String): Int

    suspend fun countWrongMonth(fsbdvcode: String): Int

    suspend fun getPeriod(fsbdvcode: String): Long?

    suspend fun updateReading(wcode: Int, newCurrcount: Int, newLastdate: Long, curruser: String)

    suspend fun updateFactnumbAndTmark(factnumb: String, tmark: String, wcode: Int)

    suspend fun getWithoutPhoto(fsbdvcode: String): List<PokazEntity>

    suspend fun countMissingPhotos(fsbdvcode: String): Int

    suspend fun findByWcode(wcode: Int): PokazEntity?

    suspend fun markUploaded(wcode: Int)

    suspend fun getProgress(fsbdvcode: String): PokazProgress

    suspend fun getPhotoPaths(fsbdvcode: String): List<PhotoPathRow>

    suspend fun hasMetersForWhcode(whcode: Int): Boolean

    suspend fun deleteByConscode(conscode: Int)

    suspend fun updateCountAndTimestamp(id: Int, count: Int, timestamp: Long)

    suspend fun getClassNames(): List<String>

    // The fsbdvcode's meter marks (tmark), each once, sorted; blanks left out.
    suspend fun getMarks(fsbdvcode: String): List<String>

    suspend fun getMetersByWcodes(wcodes: List<Int>): List<PokazEntity>

    suspend fun getPhotoWcodePriorities(): Map<Int, Long>

    suspend fun getLocalIwm(fsbdvcode: String): List<WhcodeIwm>

    suspend fun getReadStatsByWhcode(fsbdvcode: String): List<WhcodeReadStats>

    suspend fun findByRawQuery(query: SimpleSQLiteQuery): List<PokazEntity>

    suspend fun getWithReading(fsbdvcode: String): List<PokazEntity>

    suspend fun updatePhotoPath(localPath: String, remotePath: String, wcode: Int)

    suspend fun insertAllInternal(rows: List<PokazEntity>) {
        insert(rows)
    }

    // Clears the table, then inserts the given rows.
    suspend fun insertOrReplaceAll(rows: List<PokazEntity>) {
        // The delete has to run first, because inserting and then deleting would also wipe the new
        // rows.
        nukeAll()
        insertAllInternal(rows)
    }

    // Only the rows that hold a photo path.
    suspend fun getRepairPhotos(fsbdvcode: String): List<PhotoPathRow> =
        getPhotoPaths(fsbdvcode).filter { it.path.isNotEmpty() }

    // For each record: store its paths on the meter's row.
    suspend fun insertSavedPhotos(items: List<PhotoSaveRecord>) {
        // Each item is written before the next one starts, and an empty list makes no calls at
        // all.
        items.forEach { item ->
            updatePhotoPath(item.filePath, item.fileName, item.wcode)
        }
    }
}
