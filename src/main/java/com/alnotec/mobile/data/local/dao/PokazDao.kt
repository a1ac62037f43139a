/*
 * Declares the data access operations for PokazEntity rows. These cover lookups, counts and
 * deletes keyed by path, hash, url, name, id or peldelix id, bulk inserts, updates and upserts,
 * status and path updates, and raw SimpleSQLiteQuery execution, either once or as an observed
 * Flow. Two default methods combine the single-step calls into fixed sequences, so an
 * implementation supplies only the abstract members and inherits the order of those sequences.
 */
package com.alnotec.mobile.data.local.dao

import androidx.sqlite.db.SimpleSQLiteQuery
import kotlinx.coroutines.flow.Flow

interface PokazDao {

    suspend fun findByPath(path: String): PokazEntity?

    suspend fun findById(id: Int): PokazEntity?

    suspend fun runQuery(query: SimpleSQLiteQuery): List<PokazEntity>

    suspend fun deleteByPath(path: String)

    suspend fun updateAll(pokazes: List<PokazEntity>)

    suspend fun findByServerPath(serverPath: String): PokazEntity?

    suspend fun deleteItems(pokazes: List<PokazEntity>)

    suspend fun updatePhotoState(
        id: Int,
        status: Int,
        timestamp: Long?,
        pokazId: Int,
        isCached: Boolean
    )

    suspend fun findByPathAndPeldelix(path: String, peldelixId: Int): PokazEntity?

    fun observeQuery(query: SimpleSQLiteQuery): Flow<List<PokazEntity>>

    suspend fun countByPath(path: String): Int

    suspend fun deleteByPathAndPeldelix(path: String, peldelixId: Int)

    fun observeById(id: Int): Flow<List<PokazEntity>>

    suspend fun findByHash(hash: String): PokazEntity?

    suspend fun deleteByHash(hash: String)

    suspend fun countByHash(hash: String): Int

    suspend fun insertAll(pokazes: List<PokazEntity>)

    suspend fun countByPathAndPeldelix(path: String, peldelixId: Int): Int

    suspend fun findByUrl(url: String): PokazEntity?

    suspend fun updateOrderByPath(path: String, orderId: Int)

    suspend fun deleteByUrl(url: String)

    suspend fun checkCachedUrl(url: String): Int

    suspend fun markUploaded(path: String)

    suspend fun insertOrIgnore(pokazes: List<PokazEntity>)

    suspend fun updateUploadResult(id: Int, status: Int, timestamp: Long, cachePath: String)

    suspend fun updatePhotoPath(url: String, path: String, id: Int)

    suspend fun findByName(name: String): PokazEntity?

    suspend fun deleteByName(name: String)

    suspend fun deleteAllFor(peldelixId: Int)

    suspend fun selectPathById(id: Int): String?

    suspend fun findIdByPath(path: String): Int?

    suspend fun findServerPathByPath(path: String): String?

    suspend fun countForPeldelix(peldelixId: Int): Int

    suspend fun deleteByRecordId(id: Int)

    suspend fun updateStatus(id: Int, status: Int, timestamp: Long)

    suspend fun getAll(): List<PokazEntity>

    suspend fun upsertAll(pokazes: List<PokazEntity>)

    suspend fun countAll(): Int

    suspend fun findByLocalPath(localPath: String): PokazEntity?

    suspend fun deleteByLocalPath(localPath: String)

    suspend fun runCountQuery(query: SimpleSQLiteQuery): Int

    suspend fun markCached(path: String)

    suspend fun deleteAll()

    // Clears the table, then inserts the given rows.
    suspend fun replaceAll(pokazes: List<PokazEntity>) {
        // The delete has to run first, because inserting and then deleting would also wipe the new
        // rows.
        deleteAll()
        insertAll(pokazes)
    }

    // For each record: store its paths, then remove the record by id.
    suspend fun savePhotosFromServerBatch(items: List<PhotoSaveRecord>) {
        // Each item gets both calls before the next item starts. For ids 3 then 5 the order is
        // update 3, delete 3, update 5, delete 5, and an empty list makes no calls at all.
        items.forEach { item ->
            updatePhotoPath(item.url, item.path, item.id)
            deleteByRecordId(item.id)
        }
    }
}
