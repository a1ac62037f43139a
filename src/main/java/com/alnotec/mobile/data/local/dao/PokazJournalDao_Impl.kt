/*
 * Implements PokazJournalDao over Room for the readings journal. insert adds an event with a fresh
 * id, getPending hands out the oldest unsent events and markSent flags the ids the server
 * accepted, so a batch is read, sent and then marked; events left unmarked come back on the next
 * getPending. deleteOldPeriods trims old periods, and observeRows joins each event with names from
 * the work lists as a Flow that reruns when any of four tables changes.
 */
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
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.alnotec.mobile.data.local.entity.PokazJournalEntity
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * Room access for tblPokazJournal.
 */
public class PokazJournalDao_Impl(
  private val __db: RoomDatabase,
) : PokazJournalDao {
  /**
   * INSERT OR ABORT: an id that is already stored makes the insert throw instead of replacing the
   * event.
   */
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
      // period may be NULL; such events are never removed by deleteOldPeriods, since NULL < x is
      // not true.
      statement.bindLongOrNull(13, entity.period)
      statement.bindBoolean(14, entity.synced)
    }
  }

  private val __preparedStmtOfDeleteOldPeriods =
      sharedStatement(__db, "DELETE FROM tblPokazJournal WHERE period < ?")

  public override suspend fun insert(event: PokazJournalEntity) =
      CoroutinesRoom.execute(__db, true, insertCallable(__db, __insertAdapterOfPokazJournalEntity, listOf(event)))

  public override suspend fun getPending(): List<PokazJournalEntity> {
    // synced = 0 picks unsent events, and ORDER BY id with LIMIT 200 gives the oldest first: with
    // 450 pending, three rounds of getPending and markSent drain 200, 200, then 50.
    val _statement = RoomSQLiteQuery.acquire("SELECT * FROM tblPokazJournal WHERE synced = 0 ORDER BY id LIMIT 200", 0)
    // Column indexes are resolved by name once, before the rows are read; i[k] follows the name
    // list, which must match the PokazJournalEntity argument order.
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
    // The IN list is built per call: for ids [3, 7] the SQL ends in IN (?,?), and index + 1 binds
    // 3 to the first placeholder and 7 to the second.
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

  /**
   * Names come from tblVedomost (household) or tblProm (industrial, whose conscode is the
   * aboncode); the query is bound once as ?1. The Flow runs the statement again on every change of
   * the four tables, so it is not released after a read.
   */
  public override fun observeRows(query: String): Flow<List<JournalDisplayRow>> {
    // is_prom picks the source: industrial events look up all three fields in tblProm by wcode,
    // household ones take name and address from tblVedomost by conscode and the factory number
    // from tblPokaz by wcode, and COALESCE turns a missing item into ''. The outer WHERE filters
    // these computed columns, so the query 12 matches conscode 3125 through CAST and LIKE '%12%';
    // an empty query matches every event, up to the 500 newest.
    val _statement = RoomSQLiteQuery.acquire("""SELECT * FROM (SELECT j.id, j.is_prom, j.conscode, j.wcode,
        j.event_type, j.currcount, j.prevcount, j.photo_name, j.curruser, j.event_time, j.synced,
        COALESCE(CASE WHEN j.is_prom = 1 THEN (SELECT naim FROM tblProm WHERE wcode = j.wcode LIMIT 1)
          ELSE (SELECT consname FROM tblVedomost WHERE conscode = j.conscode LIMIT 1) END, '') AS name,
        COALESCE(CASE WHEN j.is_prom = 1 THEN (SELECT adres FROM tblProm WHERE wcode = j.wcode LIMIT 1)
          ELSE (SELECT adres FROM tblVedomost WHERE conscode = j.conscode LIMIT 1) END, '') AS adres,
        COALESCE(CASE WHEN j.is_prom = 1 THEN (SELECT factnumb FROM tblProm WHERE wcode = j.wcode LIMIT 1)
          ELSE (SELECT factnumb FROM tblPokaz WHERE wcode = j.wcode LIMIT 1) END, '') AS factnumb
        FROM tblPokazJournal j)
        WHERE ?1 = '' OR CAST(conscode AS TEXT) LIKE '%' || ?1 || '%' OR CAST(wcode AS TEXT) LIKE '%' || ?1 || '%'
          OR name LIKE '%' || ?1 || '%' OR adres LIKE '%' || ?1 || '%' OR factnumb LIKE '%' || ?1 || '%'
        ORDER BY event_time DESC, id DESC LIMIT 500""", 1)
    _statement.bindString(1, query)
    // The table array names the tables whose changes make Room run the query again; false means
    // the read runs without a transaction.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("tblPokazJournal", "tblVedomost", "tblPokaz", "tblProm"), Callable {
      query(__db, _statement, false, null).use { c ->
        c.rows {
          // Positions 0..13 follow the inner SELECT list; is_prom and synced count as true when
          // nonzero.
          JournalDisplayRow(
            it.getLong(0), it.getInt(1) != 0, it.getInt(2), it.getInt(3), it.getString(4), it.getInt(5),
            it.getInt(6), it.getString(7), it.getString(8), it.getLong(9), it.getInt(10) != 0,
            it.getString(11), it.getString(12), it.getString(13),
          )
        }
      }
    })
  }
}
