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
     * Emits null while no row has this code, and emits again on every change to prom.
     */
    @Query("SELECT * FROM prom WHERE fsbdvcode=:fsbdvcode;")
    fun observeByFsbdvcode(fsbdvcode: String): Flow<PromEntity?>

    @Query("SELECT * FROM prom WHERE fsbdvcode=:fsbdvcode;")
    suspend fun findByFsbdvcode(fsbdvcode: String): PromEntity?

    @Query("SELECT * FROM prom WHERE naim=:naim;")
    suspend fun findByNaim(naim: String): PromEntity?

    @Query("SELECT * FROM prom WHERE mesto=:mesto;")
    suspend fun findByMesto(mesto: String): PromEntity?

    @Query("SELECT * FROM prom WHERE wcode=:wcode;")
    suspend fun findByWcode(wcode: Int): PromEntity?

    @RawQuery(observedEntities = [PromEntity::class])
    fun queryRaw(query: SimpleSQLiteQuery): Flow<List<PromEntity>>

    /**
     * A row whose fsbdvcode already exists is replaced as a whole, not merged.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(list: List<PromEntity>)

    @Query("DELETE FROM prom;")
    suspend fun deleteAll()

    // Clears the table, then stores the given list
    @Transaction
    suspend fun replaceAll(list: List<PromEntity>) {
        // Inside the transaction, a failed insert rolls back the delete, so the old rows stay.
        deleteAll()
        // An empty list leaves the table empty.
        insertAll(list)
    }

    @Query("DELETE FROM prom WHERE fsbdvcode=:fsbdvcode;")
    suspend fun deleteByFsbdvcode(fsbdvcode: String)

    /**
     * naim is not the key, so this may delete several rows.
     */
    @Query("DELETE FROM prom WHERE naim=:naim;")
    suspend fun deleteByNaim(naim: String)

    @Query("DELETE FROM prom WHERE wcode=:wcode;")
    suspend fun deleteByWcode(wcode: Int)

    @Query("DELETE FROM prom WHERE adres=:adres;")
    suspend fun deleteByAdres(adres: String)

    @Query("DELETE FROM prom WHERE curruser=:curruser;")
    suspend fun deleteByCurruser(curruser: String)

    @Query("DELETE FROM prom WHERE idreason=:idreason;")
    suspend fun deleteByIdreason(idreason: Int)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEntities(list: ArrayList<PromEntity>)

    @Query("UPDATE prom SET newCurrcount=:currcount WHERE fsbdvcode=:fsbdvcode;")
    suspend fun updateCurrcount(fsbdvcode: String, currcount: Int)

    @Query("UPDATE prom SET newLastdate=:lastdate WHERE fsbdvcode=:fsbdvcode;")
    suspend fun updateLastdate(fsbdvcode: String, lastdate: Int)

    /**
     * Changes factnumb and wcode together, so both must be supplied.
     */
    @Query("UPDATE prom SET factnumb=:factnumb, wcode=:wcode WHERE fsbdvcode=:fsbdvcode;")
    suspend fun updateFactnumb(fsbdvcode: String, factnumb: String, wcode: Int)

    /**
     * upload is stored as 0 or 1, so state should be one of those.
     */
    @Query("UPDATE prom SET upload=:state WHERE fsbdvcode=:fsbdvcode;")
    suspend fun updateUploadState(fsbdvcode: String, state: Int)

    @Query("UPDATE prom SET photoUpload=1 WHERE fsbdvcode=:fsbdvcode;")
    suspend fun markPhotoUploaded(fsbdvcode: String)

    /**
     * Updates reading, reason and date in one statement.
     */
    @Query("UPDATE prom SET newCurrcount=:newCurrcount, idreason=:idreason, newLastdate=:newLastdate WHERE fsbdvcode=:fsbdvcode;")
    suspend fun updateCounterValues(newCurrcount: Int, idreason: Int, newLastdate: Long, fsbdvcode: String)
}
