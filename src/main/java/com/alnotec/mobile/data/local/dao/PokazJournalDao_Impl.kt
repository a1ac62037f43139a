@file:Suppress("DEPRECATION")

package com.alnotec.mobile.data.local.dao

import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.newStringBuilder
import androidx.sqlite.db.SupportSQLiteStatement
import com.alnotec.mobile.data.local.entity.PokazJournalEntity
import java.util.concurrent.Callable

/**
 * Room access for tblPokazJournal.
 */
public class PokazJournalDao_Impl(
  private val __db: RoomDatabase,
) : PokazJournalDao {
  private val __insertAdapterOfPokazJournalEntity = object : EntityInsertionAdapter<PokazJournalEntity>(__db) {
    // nullif turns an id of 0 into NULL, so SQLite assigns the next id.
    override fun createQuery(): String =
        "INSERT OR ABORT INTO `tblPokazJournal` (`id`,`fsbdvcode`,`is_prom`,`conscode`,`wcode`,`event_type`,`currcount`,`prevcount`,`idreason`,`photo_name`,`curruser`,`event_time`,`period`,`synced`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)"

    override fun bind(statement: SupportSQLiteStatement, entity: PokazJournalEntity) {
      statement.bindLong(1, entity.id)
      statement.bindString(2, entity.fsbdvcode)
      statement.bindBoolean(3, entity.isProm)
      statement.bindLong(4, entity.conscode.toLong())
      statement.bindLong(5, entity.wcode.toLong())
      statement.bindString(6, entity.eventType)
      statement.bindLong(7, entity.currcount.toLong())
      statement.bindLong(8, entity.prevcount.toLong())
      statement.bindLong(9, entity.idreason.toLong())
      statement.bindString(10, entity.photoName)
      statement.bindString(11, entity.curruser)
      statement.bindLong(12, entity.eventTime)
      statement.bindLongOrNull(13, entity.period)
      statement.bindBoolean(14, entity.synced)
    }
  }

  private val __preparedStmtOfDeleteOldPeriods =
      sharedStatement(__db, "DELETE FROM tblPokazJournal WHERE period < ?")

  public override suspend fun insert(event: PokazJournalEntity) =
      CoroutinesRoom.execute(__db, true, insertCallable(__db, __insertAdapterOfPokazJournalEntity, listOf(event)))

  public override suspend fun getPending(): List<PokazJournalEntity> {
    val _statement = RoomSQLiteQuery.acquire("SELECT * FROM tblPokazJournal WHERE synced = 0 ORDER BY id LIMIT 200", 0)
    return CoroutinesRoom.execute(__db, false, createCancellationSignal(), readCallable(__db, _statement) { c ->
      val i = listOf("id", "fsbdvcode", "is_prom", "conscode", "wcode", "event_type", "currcount", "prevcount",
          "idreason", "photo_name", "curruser", "event_time", "period", "synced")
          .map { getColumnIndexOrThrow(c, it) }
      c.rows {
        PokazJournalEntity(
          it.getLong(i[0]), it.getString(i[1]), it.getInt(i[2]) != 0, it.getInt(i[3]), it.getInt(i[4]),
          it.getString(i[5]), it.getInt(i[6]), it.getInt(i[7]), it.getInt(i[8]), it.getString(i[9]),
          it.getString(i[10]), it.getLong(i[11]), it.longOrNull(i[12]), it.getInt(i[13]) != 0,
        )
      }
    })
  }

  /**
   * One placeholder per id, all updated in one transaction.
   */
  public override suspend fun markSent(ids: List<Long>) = CoroutinesRoom.execute(__db, true, Callable {
    val _stringBuilder: StringBuilder = newStringBuilder().append("UPDATE tblPokazJournal SET synced = 1 WHERE id IN (")
    appendPlaceholders(_stringBuilder, ids.size)
    val _stmt: SupportSQLiteStatement = __db.compileStatement(_stringBuilder.append(")").toString())
    ids.forEachIndexed { index, id -> _stmt.bindLong(index + 1, id) }
    __db.beginTransaction()
    try {
      _stmt.executeUpdateDelete()
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  })

  public override suspend fun deleteOldPeriods(period: Long) =
      CoroutinesRoom.execute(__db, true, writeCallable(__db, __preparedStmtOfDeleteOldPeriods) {
        it.bindLong(1, period)
      })
}
