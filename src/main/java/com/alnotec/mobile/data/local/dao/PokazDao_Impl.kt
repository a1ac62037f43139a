/*
 * Maps rows of the tblPokaz meter table, sometimes joined with tblVedomost, to entities, counters
 * and per-day or per-whcode summaries, and writes reading, upload and photo state back to them.
 * Every read builds a RoomSQLiteQuery, binds its arguments and hands a callable to
 * CoroutinesRoom.execute. Reactive reads go through CoroutinesRoom.createFlow, which re-runs the
 * query when a watched table changes. Writes reuse one SharedSQLiteStatement per UPDATE or DELETE,
 * built once in the constructor, and pass true so each runs inside a transaction. Rows become
 * PokazEntity objects through the companion's cursorToPokazEntity, which fills any column a query
 * leaves out with a default.
 */
package com.alnotec.mobile.data.local.dao

import android.database.Cursor
import android.os.CancellationSignal
import androidx.compose.ui.graphics.g_2
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndex
import androidx.room.util.appendPlaceholders
import androidx.room.util.newStringBuilder
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import androidx.room.withTransaction
import androidx.sqlite.db.SimpleSQLiteQuery
import com.alnotec.mobile.data.local.SprnDatabase
import com.alnotec.mobile.data.local.entity.PokazEntity
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * Implements PokazDao over a SprnDatabase. It holds the database, the insert adapter and the
 * shared statements for the lifetime of the DAO, so one instance should serve all callers of that
 * database.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class PokazDao_Impl(
  database: SprnDatabase,
) : PokazDao {
  /**
   * The single database that every query, write and flow in this class uses. createFlow relies on
   * it to learn when tblPokaz or tblVedomost change.
   */
  @JvmField
  public val __db: RoomDatabase

  /**
   * Used only by insert; the bulk insert methods run the interface's own bodies instead.
   */
  @JvmField
  public val __insertAdapterOfPokazEntity: EntityInsertionAdapter<PokazEntity>

  /**
   * Each statement field pairs with exactly one write method, which binds its arguments by
   * position into this prepared UPDATE or DELETE and then runs it.
   */
  @JvmField
  public val __preparedStmtOfClearLocalPhotoPath: SharedSQLiteStatement

  @JvmField
  public val __preparedStmtOfUpdateLocalPhotoPath: SharedSQLiteStatement

  @JvmField
  public val __preparedStmtOfUpdateNesnytState: SharedSQLiteStatement

  @JvmField
  public val __preparedStmtOfUpdateFactnumbAndTmark: SharedSQLiteStatement

  @JvmField
  public val __preparedStmtOfUpdateReading: SharedSQLiteStatement

  @JvmField
  public val __preparedStmtOfUpdateCountAndTimestamp: SharedSQLiteStatement

  @JvmField
  public val __preparedStmtOfUpdatePhotoPath: SharedSQLiteStatement

  @JvmField
  public val __preparedStmtOfSetNewLocalPhoto: SharedSQLiteStatement

  @JvmField
  public val __preparedStmtOfMarkPhotoUploaded: SharedSQLiteStatement

  /**
   * Removes every meter row of a conscode at once, not a single meter.
   */
  @JvmField
  public val __preparedStmtOfDeleteByConscode: SharedSQLiteStatement

  /**
   * No WHERE clause: empties tblPokaz entirely.
   */
  @JvmField
  public val __preparedStmtOfNukeAll: SharedSQLiteStatement

  @JvmField
  public val __preparedStmtOfMarkUploaded: SharedSQLiteStatement

  /**
   * Room compiles a shared statement on first use, so building all of them here only stores their
   * SQL. Each field must be assigned before any DAO method runs.
   */
  init {
    this.__db = database
    this.__insertAdapterOfPokazEntity = PokazInsertAdapter(database)
    // Clears the path to an empty string rather than NULL. Queries that test only local_file_photo
    // != '' therefore treat such a row as having no photo.
    this.__preparedStmtOfClearLocalPhotoPath =
        sharedStatement(database, "UPDATE tblPokaz SET local_file_photo = '' WHERE wcode = ?")
    this.__preparedStmtOfUpdateLocalPhotoPath =
        sharedStatement(database, "UPDATE tblPokaz SET local_file_photo = ? WHERE wcode = ?")
    // Arguments 1 to 4 fill the SET list in order; the fifth is the wcode key.
    this.__preparedStmtOfUpdateNesnytState = sharedStatement(database,
        "UPDATE tblPokaz SET upload = ?, new_lastdate = ?, idreason = ?, nesnyt = ? WHERE wcode = ?")
    // Built but not kept in a field
    object : EntityDeletionOrUpdateAdapter<PokazEntity>(database) {
      // Binds the entity's wcode as the only argument, so a delete removes at most the row with
      // that key.
      override fun createQuery(): String = "DELETE FROM `tblPokaz` WHERE `wcode` = ?"
      override fun bind(statement: SupportSQLiteStatement, entity: PokazEntity) =
          statement.bindLong(1, entity.wcode.toLong())
    }
    this.__preparedStmtOfUpdateFactnumbAndTmark =
        sharedStatement(database, "UPDATE tblPokaz SET factnumb = ?, tmark = ? WHERE wcode = ?")
    // Besides storing the count, date and user, this resets upload and nesnyt to 0. A new reading
    // therefore counts as not sent and shows up again in findPendingByFsbdvcode.
    this.__preparedStmtOfUpdateReading = sharedStatement(database,
        "UPDATE tblPokaz SET new_currcount = ?, new_lastdate = ?, curruser = ?, upload = 0, nesnyt = 0 WHERE wcode = ?")
    this.__preparedStmtOfUpdateCountAndTimestamp =
        sharedStatement(database, "UPDATE tblPokaz SET new_currcount = ?, new_lastdate = ? WHERE wcode = ?")
    // Sets photo_upload to 1 together with both paths, so the row leaves the set counted by
    // countMissingPhotos.
    this.__preparedStmtOfUpdatePhotoPath = sharedStatement(database,
        "UPDATE tblPokaz SET local_file_photo = ?, remote_file_photo = ?, photo_upload = 1 WHERE wcode = ?")
    // Setting photo_upload back to 0 marks the new local photo as not yet sent.
    this.__preparedStmtOfSetNewLocalPhoto =
        sharedStatement(database, "UPDATE tblPokaz SET local_file_photo = ?, photo_upload = 0 WHERE wcode = ?")
    this.__preparedStmtOfMarkPhotoUploaded =
        sharedStatement(database, "UPDATE tblPokaz SET remote_file_photo = ?, photo_upload = 1 WHERE wcode = ?")
    this.__preparedStmtOfDeleteByConscode = sharedStatement(database, "DELETE FROM tblPokaz WHERE conscode = ?")
    this.__preparedStmtOfNukeAll = sharedStatement(database, "DELETE FROM tblPokaz")
    this.__preparedStmtOfMarkUploaded = sharedStatement(database, "UPDATE tblPokaz SET upload = 1 WHERE wcode = ?")
  }

  // Reads the cursor of a raw query; the caller owns the query, so it is not released here.
  private fun <T> rawReader(raw: SimpleSQLiteQuery, read: (Cursor) -> T) = Callable<T> {
    // Runs the caller's query with no copy of the cursor and no cancellation signal of its own.
    val _cursor: Cursor = query(__db, raw, false, null)
    // The finally block closes the cursor even when read throws, so a failing mapper does not leak
    // it.
    try {
      read(_cursor)
    } finally {
      _cursor.close()
    }
  }

  /**
   * Returns the distinct non-empty tmark values for one fsbdvcode in sorted order. A NULL tmark
   * fails tmark != '' and is left out. The SQL is the same as in getMarks.
   */
  public override suspend fun queryCookie(fsbdvcode: String) = run {
    val _sql: String =
        "SELECT DISTINCT tmark FROM tblPokaz WHERE fsbdvcode = ? AND tmark != '' ORDER BY tmark"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    val _cancellationSignal: CancellationSignal = g_2.e(_statement, 1, fsbdvcode)
    CoroutinesRoom.execute(__db, false, _cancellationSignal, readCallable(__db, _statement) { c ->
      c.rows { it.getString(0) }
    })
  }

  /**
   * Passes true to execute, so the UPDATE runs in a transaction.
   */
  public override suspend fun clearLocalPhotoPath(id: Int) =
      CoroutinesRoom.execute(__db, true, writeCallable(__db, __preparedStmtOfClearLocalPhotoPath) {
        it.bindLong(1, id.toLong())
      })

  /**
   * Returns column 0 of the first row as a Long, or 0 when the query yields no rows. For example,
   * a raw SELECT COUNT(*) returning 12 gives 12L.
   */
  public override suspend fun executeRawQuery(query: SimpleSQLiteQuery) = run {
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    CoroutinesRoom.execute(__db, false, _cancellationSignal,
        rawReader(query) { if (it.moveToFirst()) it.getLong(0) else 0L })
  }

  /**
   * Counts meters per local day of month. It keeps only joined rows whose max_lastdate falls in
   * the same year and month as period, judged by comparing max_lastdate's year-month plus '-15'
   * with period's local date. For example, a max_lastdate on day 7 of month 03 groups under day 7,
   * but only if period's local date is the 15th of month 03 of that year. A NULL max_lastdate
   * makes the join condition NULL, so that row drops out.
   */
  public override suspend fun getReadingsByDay(fsbdvcode: String) = run {
    val _sql: String =
        "\n        SELECT CAST(strftime('%d', p.max_lastdate/1000, 'unixepoch', 'localtime') AS INTEGER) as day,\n               COUNT(p.conscode) as count\n        FROM tblVedomost v\n        INNER JOIN tblPokaz p ON v.conscode = p.conscode\n            AND DATE(strftime('%Y', p.max_lastdate/1000, 'unixepoch', 'localtime') || '-' || strftime('%m', p.max_lastdate/1000, 'unixepoch', 'localtime') || '-15') = DATE(p.period/1000, 'unixepoch', 'localtime')\n        WHERE v.fsbdvcode = ?\n        GROUP BY strftime('%Y-%m-%d', p.max_lastdate/1000, 'unixepoch', 'localtime')\n        ORDER BY p.max_lastdate\n    "
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    val _cancellationSignal: CancellationSignal = g_2.e(_statement, 1, fsbdvcode)
    CoroutinesRoom.execute(__db, false, _cancellationSignal, readCallable(__db, _statement) { c ->
      c.rows { DayCount(it.getInt(0), it.getInt(1)) }
    })
  }

  /**
   * Returns, per conscode, the meter count and how many are read. A meter is read when
   * new_currcount is non-negative, equals max_currcount, and max_lastdate is in period's month.
   */
  public override suspend fun getMeterStatusForSubscribers(conscodes: List<Int>) = run {
    val _stringBuilder: StringBuilder = newStringBuilder().append("\n        SELECT conscode,\n            COUNT(*) as totalMeters,\n            SUM(CASE WHEN\n                    new_currcount >= 0\n                AND new_currcount = max_currcount\n                AND DATE(\n                        strftime('%Y', max_lastdate/1000, 'unixepoch', 'localtime') || '-' ||\n                        strftime('%m', max_lastdate/1000, 'unixepoch', 'localtime') || '-15'\n                    ) = DATE(period/1000, 'unixepoch', 'localtime')\n                THEN 1 ELSE 0 END) as readMeters\n        FROM tblPokaz\n        WHERE conscode IN (")
    val _inputSize: Int = conscodes.size
    // Writes one "?" per id, comma-separated; three conscodes give "?,?,?". Each id uses one
    // SQLite bound variable, so a very long list runs into SQLite's variable limit.
    appendPlaceholders(_stringBuilder, _inputSize)
    val _sql: String = _stringBuilder.append(")").append("\n").append("        GROUP BY conscode")
        .append("\n").append("    ").toString()
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, _inputSize)
    // Binds the ids from index 1 in list order, matching the placeholders just written.
    var _argIndex: Int = 1
    for (_item: Int in conscodes) {
      _statement.bindLong(_argIndex, _item.toLong())
      _argIndex++
    }
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    CoroutinesRoom.execute(__db, false, _cancellationSignal, readCallable(__db, _statement) { c ->
      c.rows { MeterStatusRow(it.getInt(0), it.getInt(1), it.getInt(2)) }
    })
  }

  /**
   * Pending means not marked nesnyt, not yet uploaded and still editable. A later updateReading
   * puts a row back into this set, and markUploaded takes it out.
   */
  public override suspend fun findPendingByFsbdvcode(fsbdvcode: String) = run {
    val _sql: String =
        "SELECT * FROM tblPokaz WHERE fsbdvcode = ? AND nesnyt = 0 AND upload = 0 AND editable = 1"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    val _cancellationSignal: CancellationSignal = g_2.e(_statement, 1, fsbdvcode)
    CoroutinesRoom.execute(__db, false, _cancellationSignal,
        PokazQuery32(this, _statement)) as List<PokazEntity>
  }

  /**
   * Runs the interface's own body inside withTransaction, so all rows it writes commit together or
   * roll back together.
   */
  public override suspend fun insertOrReplaceAll(rows: List<PokazEntity>) =
      __db.withTransaction { super.insertOrReplaceAll(rows) }

  /**
   * Binds status to upload, timestamp to new_lastdate (it may be null), flag to idreason and state
   * to nesnyt, all for the row whose wcode is id.
   */
  public override suspend fun updateNesnytState(
    id: Int,
    status: Int,
    timestamp: Long?,
    flag: Int,
    state: Boolean,
  ) = CoroutinesRoom.execute(__db, true, writeCallable(__db, __preparedStmtOfUpdateNesnytState) {
        it.bindLong(1, status.toLong())
        it.bindLongOrNull(2, timestamp)
        it.bindLong(3, flag.toLong())
        it.bindBoolean(4, state)
        it.bindLong(5, id.toLong())
      })

  /**
   * Lists the tblVedomost payments of one fsbdvcode made on the given local day of the month that
   * period falls in. period comes from any tblPokaz row of that fsbdvcode with period > 0. If
   * there is none, the subquery is NULL, the month test is never true, and the list is empty.
   * fsbdvcode is bound twice, at indexes 1 and 2, for the outer query and the subquery.
   */
  public override suspend fun getPaymentsForDay(fsbdvcode: String, day: Int) = run {
    val _sql: String =
        "\n        SELECT v.conscode, v.consname, v.summa, v.adres\n        FROM tblVedomost v\n        WHERE v.fsbdvcode = ? AND v.pdate IS NOT NULL\n          AND strftime('%Y-%m', v.pdate/1000, 'unixepoch', 'localtime') = strftime('%Y-%m', (SELECT p.period/1000 FROM tblPokaz p WHERE p.fsbdvcode = ? AND p.period > 0 LIMIT 1), 'unixepoch', 'localtime')\n          AND CAST(strftime('%d', v.pdate/1000, 'unixepoch', 'localtime') AS INTEGER) = ?\n        ORDER BY v.adres\n    "
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 3)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, fsbdvcode)
    _argIndex = 2
    _statement.bindString(_argIndex, fsbdvcode)
    _argIndex = 3
    _statement.bindLong(_argIndex, day.toLong())
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    CoroutinesRoom.execute(__db, false, _cancellationSignal, readCallable(__db, _statement) { c ->
      c.rows { PaymentDetail(it.getInt(0), it.getString(1), it.getInt(2), it.getString(3)) }
    })
  }

  /**
   * Emits a fresh list each time tblPokaz or tblVedomost changes. Each row is mapped with
   * cursorToPokazEntity, so columns the raw SQL omits get defaults.
   */
  public override fun observeRawQuery(query: SimpleSQLiteQuery) = CoroutinesRoom.createFlow(__db, false,
      arrayOf("tblPokaz", "tblVedomost"), rawReader(query) { c -> c.rows { cursorToPokazEntity(this, it) } })

  /**
   * MAX over no matching rows is NULL, so the result for an unknown fsbdvcode depends on how
   * firstLong reads a NULL.
   */
  public override suspend fun findLastUpdate(fsbdvcode: String) = run {
    val _sql: String = "SELECT MAX(ddata) FROM tblPokaz WHERE fsbdvcode = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    val _cancellationSignal: CancellationSignal = g_2.e(_statement, 1, fsbdvcode)
    CoroutinesRoom.execute(__db, false, _cancellationSignal,
        readCallable(__db, _statement) { it.firstLong() })
  }

  /**
   * Binds status to remote_file_photo and flag to wcode; the UPDATE also sets photo_upload to 1.
   */
  public override suspend fun markPhotoUploaded(status: String, flag: Int) =
      CoroutinesRoom.execute(__db, true, writeCallable(__db, __preparedStmtOfMarkPhotoUploaded) {
        it.bindString(1, status)
        it.bindLong(2, flag.toLong())
      })

  /**
   * The flow watches only tblPokaz and re-queries on every change to it. Its lists are ordered by
   * wcode.
   */
  public override fun observeByConscode(conscode: Int) = run {
    val _sql: String = "SELECT * FROM tblPokaz WHERE conscode = ? ORDER BY wcode"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    val _argIndex: Int = 1
    _statement.bindLong(_argIndex, conscode.toLong())
    CoroutinesRoom.createFlow(__db, false, arrayOf("tblPokaz"), FindByGroupCallable(this, _statement))
        as Flow<List<PokazEntity>>
  }

  /**
   * Selects only wcode, local_file_photo and photo_upload. Every other entity field comes back as
   * its default from cursorToPokazEntity: conscode 0, period null, upload false.
   */
  public override suspend fun getWithPhoto(fsbdvcode: String) = run {
    val _sql: String =
        "SELECT wcode, local_file_photo, photo_upload FROM tblPokaz WHERE fsbdvcode = ? AND (local_file_photo != '' OR photo_upload = 1)"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    val _cancellationSignal: CancellationSignal = g_2.e(_statement, 1, fsbdvcode)
    CoroutinesRoom.execute(__db, false, _cancellationSignal, readCallable(__db, _statement) { c ->
      c.rows { cursorToPokazEntity(this, it) }
    })
  }

  /**
   * Sums tblVedomost.summa per local day, limited to payments in the month of the fsbdvcode's
   * period. It uses the same period subquery as getPaymentsForDay. Two payments of 300 and 200 on
   * day 5 give DayAmount(5, 500).
   */
  public override suspend fun getPaymentSumsByDay(fsbdvcode: String) = run {
    val _sql: String =
        "\n        SELECT CAST(strftime('%d', v.pdate/1000, 'unixepoch', 'localtime') AS INTEGER) as day,\n               SUM(v.summa) as amount\n        FROM tblVedomost v\n        WHERE v.fsbdvcode = ? AND v.pdate IS NOT NULL\n          AND strftime('%Y-%m', v.pdate/1000, 'unixepoch', 'localtime') = strftime('%Y-%m', (SELECT p.period/1000 FROM tblPokaz p WHERE p.fsbdvcode = ? AND p.period > 0 LIMIT 1), 'unixepoch', 'localtime')\n        GROUP BY strftime('%Y-%m-%d', v.pdate/1000, 'unixepoch', 'localtime')\n        ORDER BY v.pdate\n    "
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 2)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, fsbdvcode)
    _argIndex = 2
    _statement.bindString(_argIndex, fsbdvcode)
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    CoroutinesRoom.execute(__db, false, _cancellationSignal, readCallable(__db, _statement) { c ->
      c.rows { DayAmount(it.getInt(0), it.getInt(1)) }
    })
  }

  /**
   * The inner join counts meter rows, not consumers: a conscode with two tblPokaz rows adds 2 to
   * its gday. Rows with gday 0 or less are left out.
   */
  public override suspend fun getCountsByGday(fsbdvcode: String) = run {
    val _sql: String =
        "\n        SELECT v.gday as day, COUNT(*) as count\n        FROM tblVedomost v\n        INNER JOIN tblPokaz p ON v.conscode = p.conscode\n        WHERE v.fsbdvcode = ? AND v.gday > 0\n        GROUP BY v.gday ORDER BY v.gday\n    "
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    val _cancellationSignal: CancellationSignal = g_2.e(_statement, 1, fsbdvcode)
    CoroutinesRoom.execute(__db, false, _cancellationSignal, readCallable(__db, _statement) { c ->
      c.rows { DayCount(it.getInt(0), it.getInt(1)) }
    })
  }

  /**
   * Passes an empty binder because the DELETE has no arguments.
   */
  public override suspend fun nukeAll() =
      CoroutinesRoom.execute(__db, true, writeCallable(__db, __preparedStmtOfNukeAll) {})

  /**
   * Inserts through the adapter built in the constructor, inside a transaction.
   */
  public override suspend fun insert(items: List<PokazEntity>) =
      CoroutinesRoom.execute(__db, true, insertCallable(__db, __insertAdapterOfPokazEntity, items))

  /**
   * Binds key to local_file_photo and status to wcode. photo_upload stays as it was.
   */
  public override suspend fun updateLocalPhotoPath(
    key: String,
    status: Int,
  ) = CoroutinesRoom.execute(__db, true, writeCallable(__db, __preparedStmtOfUpdateLocalPhotoPath) {
    it.bindString(1, key)
    it.bindLong(2, status.toLong())
  })

  /**
   * Counts every tblPokaz row of the fsbdvcode, whatever its upload or photo state.
   */
  public override suspend fun countByFsbdvcode(fsbdvcode: String) = run {
    val _sql: String = "SELECT COUNT(*) FROM tblPokaz WHERE fsbdvcode = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    val _cancellationSignal: CancellationSignal = g_2.e(_statement, 1, fsbdvcode)
    CoroutinesRoom.execute(__db, false, _cancellationSignal,
        readCallable(__db, _statement) { it.firstInt() })
  }

  /**
   * Binds meterCode to local_file_photo and periodSec to wcode.
   */
  public override suspend fun setNewLocalPhoto(
    meterCode: String,
    periodSec: Int,
  ) = CoroutinesRoom.execute(__db, true, writeCallable(__db, __preparedStmtOfSetNewLocalPhoto) {
    it.bindString(1, meterCode)
    it.bindLong(2, periodSec.toLong())
  })

  /**
   * Counts pending rows that have a photo, either a non-empty local path or one already sent, but
   * no reading: new_currcount is NULL or negative.
   */
  public override suspend fun countPendingPhotos(fsbdvcode: String) = run {
    val _sql: String =
        "\n        SELECT COUNT(*) FROM tblPokaz\n        WHERE fsbdvcode = ? AND upload = 0 AND nesnyt = 0 AND editable = 1\n          AND (local_file_photo != '' OR photo_upload = 1)\n          AND (new_currcount IS NULL OR new_currcount < 0)\n    "
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    val _cancellationSignal: CancellationSignal = g_2.e(_statement, 1, fsbdvcode)
    CoroutinesRoom.execute(__db, false, _cancellationSignal,
        readCallable(__db, _statement) { it.firstInt() })
  }

  /**
   * Counts unsent, editable rows that have a reading and a local photo, where max_lastdate is NULL
   * or in another month than period. A row also counts when max_lastdate is in period's month but
   * new_currcount differs from max_currcount. A row with new_currcount 50, max_currcount 50 and
   * max_lastdate in period's month is not counted; with max_currcount 48 it is.
   */
  public override suspend fun countWrongMonth(fsbdvcode: String) = run {
    val _sql: String =
        "\n        SELECT COUNT(*) FROM tblPokaz\n        WHERE fsbdvcode = ? AND upload = 0 AND new_currcount >= 0 AND editable = 1\n          AND local_file_photo IS NOT NULL AND local_file_photo != ''\n          AND (\n            (\n              max_lastdate IS NULL OR\n              DATE(strftime('%Y', max_lastdate/1000, 'unixepoch', 'localtime') || '-' ||\n                   strftime('%m', max_lastdate/1000, 'unixepoch', 'localtime') || '-15')\n                != DATE(period/1000, 'unixepoch', 'localtime')\n            )\n            OR\n            (\n              max_lastdate IS NOT NULL\n              AND DATE(strftime('%Y', max_lastdate/1000, 'unixepoch', 'localtime') || '-' ||\n                       strftime('%m', max_lastdate/1000, 'unixepoch', 'localtime') || '-15')\n                  = DATE(period/1000, 'unixepoch', 'localtime')\n              AND new_currcount != max_currcount\n            )\n          )\n    "
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    val _cancellationSignal: CancellationSignal = g_2.e(_statement, 1, fsbdvcode)
    CoroutinesRoom.execute(__db, false, _cancellationSignal,
        readCallable(__db, _statement) { it.firstInt() })
  }

  /**
   * Takes period from any one row with period > 0; no ORDER BY picks which one. This is the same
   * choice the payment subqueries make.
   */
  public override suspend fun getPeriod(fsbdvcode: String) = run {
    val _sql: String = "SELECT period FROM tblPokaz WHERE fsbdvcode = ? AND period > 0 LIMIT 1"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    val _cancellationSignal: CancellationSignal = g_2.e(_statement, 1, fsbdvcode)
    CoroutinesRoom.execute(__db, false, _cancellationSignal,
        readCallable(__db, _statement) { it.firstLong() })
  }

  /**
   * Wraps the interface's own body in one transaction, like insertOrReplaceAll.
   */
  public override suspend fun insertAllInternal(rows: List<PokazEntity>) =
      __db.withTransaction { super.insertAllInternal(rows) }

  /**
   * Binds flag to new_currcount, hash to new_lastdate, session to curruser and value to wcode.
   */
  public override suspend fun updateReading(
    value: Int,
    flag: Int,
    hash: Long,
    session: String,
  ) = CoroutinesRoom.execute(__db, true, writeCallable(__db, __preparedStmtOfUpdateReading) {
        it.bindLong(1, flag.toLong())
        it.bindLong(2, hash)
        it.bindString(3, session)
        it.bindLong(4, value.toLong())
      })

  /**
   * Binds kvit to factnumb and test to tmark for the given wcode.
   */
  public override suspend fun updateFactnumbAndTmark(
    kvit: String,
    test: String,
    wcode: Int,
  ) = CoroutinesRoom.execute(__db, true, writeCallable(__db, __preparedStmtOfUpdateFactnumbAndTmark) {
        it.bindString(1, kvit)
        it.bindString(2, test)
        it.bindLong(3, wcode.toLong())
      })

  /**
   * Unlike getWithPhoto, this tests for both '' and NULL, so rows with either kind of missing path
   * are returned. Only wcode and period are selected; the rest are defaults.
   */
  public override suspend fun getWithoutPhoto(fsbdvcode: String) = run {
    val _sql: String =
        "SELECT wcode, period FROM tblPokaz WHERE fsbdvcode = ? AND (local_file_photo = '' OR local_file_photo IS NULL)"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    val _cancellationSignal: CancellationSignal = g_2.e(_statement, 1, fsbdvcode)
    CoroutinesRoom.execute(__db, false, _cancellationSignal, readCallable(__db, _statement) { c ->
      c.rows { cursorToPokazEntity(this, it) }
    })
  }

  /**
   * Counts pending rows that have a reading but no local photo and no uploaded photo.
   * setNewLocalPhoto or updatePhotoPath on such a row removes it from this count.
   */
  public override suspend fun countMissingPhotos(fsbdvcode: String) = run {
    val _sql: String =
        "\n        SELECT COUNT(*) FROM tblPokaz\n        WHERE fsbdvcode = ? AND upload = 0 AND nesnyt = 0 AND editable = 1\n          AND new_currcount >= 0\n          AND (local_file_photo = '' OR local_file_photo IS NULL)\n          AND photo_upload = 0\n    "
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    val _cancellationSignal: CancellationSignal = g_2.e(_statement, 1, fsbdvcode)
    CoroutinesRoom.execute(__db, false, _cancellationSignal,
        readCallable(__db, _statement) { it.firstInt() })
  }

  /**
   * Looks up one row by its wcode key, with no transaction.
   */
  public override suspend fun findByWcode(wcode: Int) = run {
    val _sql: String = "SELECT * FROM tblPokaz WHERE wcode = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    val _argIndex: Int = 1
    _statement.bindLong(_argIndex, wcode.toLong())
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    CoroutinesRoom.execute(__db, false, _cancellationSignal,
        FindPhotoByUrlCallable(this, _statement))
  }

  /**
   * Sets upload to 1, which takes the row out of findPendingByFsbdvcode and the pending counters.
   */
  public override suspend fun markUploaded(wcode: Int) =
      CoroutinesRoom.execute(__db, true, writeCallable(__db, __preparedStmtOfMarkUploaded) {
        it.bindLong(1, wcode.toLong())
      })

  /**
   * Computes all progress counters in one pass over the fsbdvcode's rows. doneAccepted and
   * donePending split rows with a reading by upload. doneAuto counts rows without a reading whose
   * lpuin is 1 and whose pu_lastdate falls in period's month. donePrevious counts rows without a
   * reading that fail the doneAuto test but whose max_lastdate falls in period's month, so no row
   * is in both. For example, upload 1 and new_currcount 40 counts in doneAccepted and uploaded.
   */
  public override suspend fun getProgress(fsbdvcode: String) = run {
    val _sql: String =
        "\n        SELECT COUNT(*) as total,\n            SUM(CASE WHEN new_currcount >= 0 AND upload = 1 THEN 1 ELSE 0 END) as doneAccepted,\n            SUM(CASE WHEN new_currcount >= 0 AND upload = 0 THEN 1 ELSE 0 END) as donePending,\n            SUM(CASE WHEN new_currcount < 0\n                      AND lpuin = 1\n                      AND pu_lastdate IS NOT NULL\n                      AND DATE(strftime('%Y', pu_lastdate/1000, 'unixepoch', 'localtime') || '-' ||\n                               strftime('%m', pu_lastdate/1000, 'unixepoch', 'localtime') || '-15')\n                        = DATE(period/1000, 'unixepoch', 'localtime')\n                     THEN 1 ELSE 0 END) as doneAuto,\n            SUM(CASE WHEN new_currcount < 0\n                      AND NOT (lpuin = 1\n                               AND pu_lastdate IS NOT NULL\n                               AND DATE(strftime('%Y', pu_lastdate/1000, 'unixepoch', 'localtime') || '-' ||\n                                        strftime('%m', pu_lastdate/1000, 'unixepoch', 'localtime') || '-15')\n                                 = DATE(period/1000, 'unixepoch', 'localtime'))\n                      AND max_lastdate IS NOT NULL\n                      AND DATE(strftime('%Y', max_lastdate/1000, 'unixepoch', 'localtime') || '-' ||\n                               strftime('%m', max_lastdate/1000, 'unixepoch', 'localtime') || '-15')\n                        = DATE(period/1000, 'unixepoch', 'localtime')\n                     THEN 1 ELSE 0 END) as donePrevious,\n            SUM(CASE WHEN upload = 1 THEN 1 ELSE 0 END) as uploaded,\n            SUM(CASE WHEN local_file_photo != '' THEN 1 ELSE 0 END) as photos,\n            SUM(CASE WHEN photo_upload = 1 THEN 1 ELSE 0 END) as photosUploaded\n        FROM tblPokaz WHERE fsbdvcode = ?\n    "
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    val _cancellationSignal: CancellationSignal = g_2.e(_statement, 1, fsbdvcode)
    CoroutinesRoom.execute(__db, false, _cancellationSignal, readCallable(__db, _statement) {
      // An aggregate with no GROUP BY yields exactly one row even when nothing matches, so moving
      // to it is enough. In that case COUNT is 0 and the SUM columns are NULL.
      it.moveToFirst()
      PokazProgress(it.getInt(0), it.getInt(1), it.getInt(2), it.getInt(3), it.getInt(4), it.getInt(5),
          it.getInt(6), it.getInt(7))
    })
  }

  /**
   * Returns a row for each meter of the fsbdvcode. A NULL local path becomes "", and period stays
   * nullable.
   */
  public override suspend fun getPhotoPaths(fsbdvcode: String) = run {
    val _sql: String = "SELECT wcode, period, local_file_photo FROM tblPokaz WHERE fsbdvcode = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    val _cancellationSignal: CancellationSignal = g_2.e(_statement, 1, fsbdvcode)
    CoroutinesRoom.execute(__db, false, _cancellationSignal, readCallable(__db, _statement) { c ->
      c.rows { PhotoPathRow(it.getInt(0), it.longOrNull(1), it.getString(2) ?: "") }
    })
  }

  /**
   * True only when the whcode has a tblVedomost row and at least one tblPokaz row is joined to a
   * consumer of that whcode. The SQL yields 1 or 0, and the Kotlin maps non-zero to true. The same
   * whcode is bound at both placeholders.
   */
  public override suspend fun hasMetersForWhcode(whcode: Int) = run {
    val _sql: String =
        "\n        SELECT (EXISTS(SELECT 1 FROM tblVedomost WHERE whcode = ? LIMIT 1) \n            AND EXISTS(SELECT 1 FROM tblPokaz p INNER JOIN tblVedomost v ON p.conscode = v.conscode WHERE v.whcode = ? LIMIT 1))\n    "
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 2)
    val _value: Long = whcode.toLong()
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, _value)
    _argIndex = 2
    _statement.bindLong(_argIndex, _value)
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    CoroutinesRoom.execute(__db, false, _cancellationSignal,
        readCallable(__db, _statement) { it.firstInt() != 0 })
  }

  /**
   * Deletes every meter row of the given conscode in a transaction.
   */
  public override suspend fun deleteByConscode(code: Int) =
      CoroutinesRoom.execute(__db, true, writeCallable(__db, __preparedStmtOfDeleteByConscode) {
        it.bindLong(1, code.toLong())
      })

  /**
   * Binds count to new_currcount, timestamp to new_lastdate and id to wcode. Unlike updateReading,
   * it leaves upload, nesnyt and curruser untouched.
   */
  public override suspend fun updateCountAndTimestamp(
    id: Int,
    count: Int,
    timestamp: Long,
  ) = CoroutinesRoom.execute(__db, true, writeCallable(__db, __preparedStmtOfUpdateCountAndTimestamp) {
        it.bindLong(1, count.toLong())
        it.bindLong(2, timestamp)
        it.bindLong(3, id.toLong())
      })

  /**
   * Reads across the whole table, not one fsbdvcode, and skips NULL and empty names. No ORDER BY
   * is given, so the order is unspecified.
   */
  public override suspend fun getClassNames() = run {
    val _sql: String =
        "SELECT DISTINCT class_name FROM tblPokaz WHERE class_name IS NOT NULL AND class_name != ''"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    CoroutinesRoom.execute(__db, false, _cancellationSignal, readCallable(__db, _statement) { c ->
      c.rows { it.getString(0) }
    })
  }

  /**
   * Binds fsbdvcode directly and creates a fresh cancellation signal; otherwise it returns what
   * queryCookie returns.
   */
  public override suspend fun getMarks(fsbdvcode: String) = run {
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(
        "SELECT DISTINCT tmark FROM tblPokaz WHERE fsbdvcode = ? AND tmark != '' ORDER BY tmark", 1)
    _statement.bindString(1, fsbdvcode)
    CoroutinesRoom.execute(__db, false, CancellationSignal(), readCallable(__db, _statement) { c ->
      c.rows { it.getString(0) }
    })
  }

  /**
   * Builds "wcode IN (?,?,...)" with one placeholder per list entry. Duplicate wcodes return the
   * row once, and the result order is not tied to the list order.
   */
  public override suspend fun getMetersByWcodes(wcodes: List<Int>) = run {
    val _stringBuilder: StringBuilder = newStringBuilder().append("SELECT * FROM tblPokaz WHERE wcode IN (")
    val _inputSize: Int = wcodes.size
    appendPlaceholders(_stringBuilder, _inputSize)
    val _sql: String = _stringBuilder.append(")").toString()
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, _inputSize)
    var _argIndex: Int = 1
    for (_item: Int in wcodes) {
      _statement.bindLong(_argIndex, _item.toLong())
      _argIndex++
    }
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    CoroutinesRoom.execute(__db, false, _cancellationSignal,
        PokazQuery31(this, _statement)) as List<PokazEntity>
  }

  /**
   * Collects wcode and period for rows with no reading (NULL or negative new_currcount) across all
   * fsbdvcodes. The LinkedHashMap keeps cursor order.
   */
  public override suspend fun getPhotoWcodePriorities() = run {
    val _sql: String =
        "SELECT wcode, period FROM tblPokaz WHERE new_currcount IS NULL OR new_currcount < 0"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    CoroutinesRoom.execute(__db, false, _cancellationSignal, readCallable(__db, _statement) { c ->
      val _result = LinkedHashMap<Int, Long>()
      // A NULL period is stored as 0. If a wcode occurs twice, the later row's period replaces the
      // earlier one.
      while (c.moveToNext()) _result[c.getInt(0)] = c.longOrNull(1) ?: 0L
      _result
    })
  }

  /**
   * Sums new_currcount minus pre_currcount per whcode, counting only rows where both are
   * non-negative. Readings of new 120 and pre 100 add 20; a row with new -1 adds 0. A meter joined
   * to several tblVedomost rows of one whcode adds its difference once per match.
   */
  public override suspend fun getLocalIwm(fsbdvcode: String) = run {
    val _sql: String =
        "\n        SELECT v.whcode,\n            SUM(CASE WHEN p.new_currcount >= 0 AND p.pre_currcount >= 0\n                THEN (p.new_currcount - p.pre_currcount)\n                ELSE 0 END) as localIwm\n        FROM tblPokaz p\n        INNER JOIN tblVedomost v ON p.conscode = v.conscode\n        WHERE p.fsbdvcode = ?\n        GROUP BY v.whcode\n    "
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    val _cancellationSignal: CancellationSignal = g_2.e(_statement, 1, fsbdvcode)
    CoroutinesRoom.execute(__db, false, _cancellationSignal, readCallable(__db, _statement) { c ->
      c.rows { WhcodeIwm(it.getInt(0), it.getInt(1)) }
    })
  }

  /**
   * For each whcode above 0, gives the number of joined meter rows and how many of them have
   * max_lastdate in period's month. A NULL max_lastdate makes the comparison NULL and counts as
   * not read.
   */
  public override suspend fun getReadStatsByWhcode(fsbdvcode: String) = run {
    val _sql: String =
        "\n        SELECT v.whcode, COUNT(p.wcode) as total,\n            SUM(CASE WHEN DATE(strftime('%Y', p.max_lastdate/1000, 'unixepoch', 'localtime') || '-' || strftime('%m', p.max_lastdate/1000, 'unixepoch', 'localtime') || '-15') = DATE(p.period/1000, 'unixepoch', 'localtime') THEN 1 ELSE 0 END) as readCount\n        FROM tblVedomost v\n        INNER JOIN tblPokaz p ON v.conscode = p.conscode\n        WHERE v.fsbdvcode = ? AND v.whcode > 0\n        GROUP BY v.whcode\n        ORDER BY v.whcode\n    "
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    val _cancellationSignal: CancellationSignal = g_2.e(_statement, 1, fsbdvcode)
    CoroutinesRoom.execute(__db, false, _cancellationSignal, readCallable(__db, _statement) { c ->
      c.rows { WhcodeReadStats(it.getInt(0), it.getInt(1), it.getInt(2)) }
    })
  }

  /**
   * Reads the caller's query once and maps each row with cursorToPokazEntity. Unlike
   * observeRawQuery, it does not watch any table.
   */
  public override suspend fun findByRawQuery(query: SimpleSQLiteQuery) = run {
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    CoroutinesRoom.execute(__db, false, _cancellationSignal,
        rawReader(query) { c -> c.rows { cursorToPokazEntity(this, it) } })
  }

  /**
   * Returns full rows that hold a reading, meaning new_currcount is 0 or more, whatever their
   * upload state.
   */
  public override suspend fun getWithReading(fsbdvcode: String) = run {
    val _sql: String = "SELECT * FROM tblPokaz WHERE fsbdvcode = ? AND new_currcount >= 0"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    val _cancellationSignal: CancellationSignal = g_2.e(_statement, 1, fsbdvcode)
    CoroutinesRoom.execute(__db, false, _cancellationSignal,
        PokazQuery33(this, _statement)) as List<PokazEntity>
  }

  /**
   * Stores a photo taken from the server: its local file and its name there. It counts as uploaded.
   */
  public override suspend fun updatePhotoPath(
    localPath: String,
    remotePath: String,
    wcode: Int,
  ) = CoroutinesRoom.execute(__db, true, writeCallable(__db, __preparedStmtOfUpdatePhotoPath) {
        it.bindString(1, localPath)
        it.bindString(2, remotePath)
        it.bindLong(3, wcode.toLong())
      })

  /**
   * Holds the row mapper shared by the raw-query, flow and partial-column reads above.
   */
  public companion object {
    // Columns missing from the cursor fall back to null, "", 0 or false.
    @JvmStatic
    public fun cursorToPokazEntity(impl: PokazDao_Impl, _cursor: Cursor): PokazEntity {
        // getColumnIndex returns -1 for a column the query did not select. Each field below checks
        // for -1 before reading, so this mapper works for both full rows and partial selects.
        val _cursorIndexOfFsbdvcode: Int = getColumnIndex(_cursor, "fsbdvcode")
        val _cursorIndexOfConscode: Int = getColumnIndex(_cursor, "conscode")
        val _cursorIndexOfWcode: Int = getColumnIndex(_cursor, "wcode")
        val _cursorIndexOfDateset: Int = getColumnIndex(_cursor, "dateset")
        val _cursorIndexOfStartcount: Int = getColumnIndex(_cursor, "startcount")
        val _cursorIndexOfFactnumb: Int = getColumnIndex(_cursor, "factnumb")
        val _cursorIndexOfPreLastdate: Int = getColumnIndex(_cursor, "pre_lastdate")
        val _cursorIndexOfPreCurrcount: Int = getColumnIndex(_cursor, "pre_currcount")
        val _cursorIndexOfMaxLastdate: Int = getColumnIndex(_cursor, "max_lastdate")
        val _cursorIndexOfMaxCurrcount: Int = getColumnIndex(_cursor, "max_currcount")
        val _cursorIndexOfNewLastdate: Int = getColumnIndex(_cursor, "new_lastdate")
        val _cursorIndexOfNewCurrcount: Int = getColumnIndex(_cursor, "new_currcount")
        val _cursorIndexOfPover: Int = getColumnIndex(_cursor, "pover")
        val _cursorIndexOfSledpover: Int = getColumnIndex(_cursor, "sledpover")
        val _cursorIndexOfCurruser: Int = getColumnIndex(_cursor, "curruser")
        val _cursorIndexOfPeriod: Int = getColumnIndex(_cursor, "period")
        val _cursorIndexOfDdata: Int = getColumnIndex(_cursor, "ddata")
        val _cursorIndexOfUpload: Int = getColumnIndex(_cursor, "upload")
        val _cursorIndexOfNesnyt: Int = getColumnIndex(_cursor, "nesnyt")
        val _cursorIndexOfRemotePhotopath: Int = getColumnIndex(_cursor, "remote_file_photo")
        val _cursorIndexOfPhotopath: Int = getColumnIndex(_cursor, "local_file_photo")
        val _cursorIndexOfPhotoUploaded: Int = getColumnIndex(_cursor, "photo_upload")
        val _cursorIndexOfKod_otkl: Int = getColumnIndex(_cursor, "idreason")
        val _cursorIndexOfIsDuplicate: Int = getColumnIndex(_cursor, "lkontr")
        val _cursorIndexOfTmark: Int = getColumnIndex(_cursor, "tmark")
        val _cursorIndexOfKdiam: Int = getColumnIndex(_cursor, "kdiam")
        val _cursorIndexOfClassName: Int = getColumnIndex(_cursor, "class_name")
        val _cursorIndexOfTplomba: Int = getColumnIndex(_cursor, "tplomba")
        val _cursorIndexOfDborderI: Int = getColumnIndex(_cursor, "dborderI")
        val _cursorIndexOfDeorderI: Int = getColumnIndex(_cursor, "deorderI")
        val _cursorIndexOfDborderII: Int = getColumnIndex(_cursor, "dborderII")
        val _cursorIndexOfDeorderII: Int = getColumnIndex(_cursor, "deorderII")
        val _cursorIndexOfPhotoNeed: Int = getColumnIndex(_cursor, "photo_need")
        val _cursorIndexOfLpu: Int = getColumnIndex(_cursor, "lpu")
        val _cursorIndexOfNmodem: Int = getColumnIndex(_cursor, "nmodem")
        val _cursorIndexOfLpuin: Int = getColumnIndex(_cursor, "lpuin")
        val _cursorIndexOfHwLastdate: Int = getColumnIndex(_cursor, "pu_lastdate")
        val _cursorIndexOfHwCount: Int = getColumnIndex(_cursor, "pu_currcount")
        val _cursorIndexOfEditable: Int = getColumnIndex(_cursor, "editable")
        val _result: PokazEntity
        val _tmpFsbdvcode: String?
        if (_cursorIndexOfFsbdvcode == -1) {
          _tmpFsbdvcode = null
        } else {
          _tmpFsbdvcode = _cursor.getString(_cursorIndexOfFsbdvcode)
        }
        val _tmpConscode: Int
        if (_cursorIndexOfConscode == -1) {
          _tmpConscode = 0
        } else {
          _tmpConscode = _cursor.getInt(_cursorIndexOfConscode)
        }
        val _tmpWcode: Int
        if (_cursorIndexOfWcode == -1) {
          _tmpWcode = 0
        } else {
          _tmpWcode = _cursor.getInt(_cursorIndexOfWcode)
        }
        // For nullable Long columns, a SQL NULL also yields null, not 0.
        val _tmpDateset: Long?
        if (_cursorIndexOfDateset == -1 || _cursor.isNull(_cursorIndexOfDateset)) {
          _tmpDateset = null
        } else {
          _tmpDateset = _cursor.getLong(_cursorIndexOfDateset)
        }
        val _tmpStartcount: Int
        if (_cursorIndexOfStartcount == -1) {
          _tmpStartcount = 0
        } else {
          _tmpStartcount = _cursor.getInt(_cursorIndexOfStartcount)
        }
        val _tmpFactnumb: String?
        if (_cursorIndexOfFactnumb == -1) {
          _tmpFactnumb = null
        } else {
          _tmpFactnumb = _cursor.getString(_cursorIndexOfFactnumb)
        }
        val _tmpPreLastdate: Long?
        if (_cursorIndexOfPreLastdate == -1 || _cursor.isNull(_cursorIndexOfPreLastdate)) {
          _tmpPreLastdate = null
        } else {
          _tmpPreLastdate = _cursor.getLong(_cursorIndexOfPreLastdate)
        }
        val _tmpPreCurrcount: Int
        if (_cursorIndexOfPreCurrcount == -1) {
          _tmpPreCurrcount = 0
        } else {
          _tmpPreCurrcount = _cursor.getInt(_cursorIndexOfPreCurrcount)
        }
        val _tmpMaxLastdate: Long?
        if (_cursorIndexOfMaxLastdate == -1 || _cursor.isNull(_cursorIndexOfMaxLastdate)) {
          _tmpMaxLastdate = null
        } else {
          _tmpMaxLastdate = _cursor.getLong(_cursorIndexOfMaxLastdate)
        }
        val _tmpMaxCurrcount: Int
        if (_cursorIndexOfMaxCurrcount == -1) {
          _tmpMaxCurrcount = 0
        } else {
          _tmpMaxCurrcount = _cursor.getInt(_cursorIndexOfMaxCurrcount)
        }
        val _tmpNewLastdate: Long?
        if (_cursorIndexOfNewLastdate == -1 || _cursor.isNull(_cursorIndexOfNewLastdate)) {
          _tmpNewLastdate = null
        } else {
          _tmpNewLastdate = _cursor.getLong(_cursorIndexOfNewLastdate)
        }
        val _tmpNewCurrcount: Int
        if (_cursorIndexOfNewCurrcount == -1) {
          _tmpNewCurrcount = 0
        } else {
          _tmpNewCurrcount = _cursor.getInt(_cursorIndexOfNewCurrcount)
        }
        val _tmpPover: Long?
        if (_cursorIndexOfPover == -1 || _cursor.isNull(_cursorIndexOfPover)) {
          _tmpPover = null
        } else {
          _tmpPover = _cursor.getLong(_cursorIndexOfPover)
        }
        val _tmpSledpover: Long?
        if (_cursorIndexOfSledpover == -1 || _cursor.isNull(_cursorIndexOfSledpover)) {
          _tmpSledpover = null
        } else {
          _tmpSledpover = _cursor.getLong(_cursorIndexOfSledpover)
        }
        val _tmpCurruser: String?
        if (_cursorIndexOfCurruser == -1) {
          _tmpCurruser = null
        } else {
          _tmpCurruser = _cursor.getString(_cursorIndexOfCurruser)
        }
        val _tmpPeriod: Long?
        if (_cursorIndexOfPeriod == -1 || _cursor.isNull(_cursorIndexOfPeriod)) {
          _tmpPeriod = null
        } else {
          _tmpPeriod = _cursor.getLong(_cursorIndexOfPeriod)
        }
        val _tmpDdata: Long?
        if (_cursorIndexOfDdata == -1 || _cursor.isNull(_cursorIndexOfDdata)) {
          _tmpDdata = null
        } else {
          _tmpDdata = _cursor.getLong(_cursorIndexOfDdata)
        }
        // Boolean columns are stored as integers, and any non-zero value reads as true.
        val _tmpUpload: Boolean
        if (_cursorIndexOfUpload == -1) {
          _tmpUpload = false
        } else {
          _tmpUpload = _cursor.getInt(_cursorIndexOfUpload) != 0
        }
        val _tmpNesnyt: Boolean
        if (_cursorIndexOfNesnyt == -1) {
          _tmpNesnyt = false
        } else {
          _tmpNesnyt = _cursor.getInt(_cursorIndexOfNesnyt) != 0
        }
        val _tmpRemotePhotopath: String?
        if (_cursorIndexOfRemotePhotopath == -1) {
          _tmpRemotePhotopath = null
        } else {
          _tmpRemotePhotopath = _cursor.getString(_cursorIndexOfRemotePhotopath)
        }
        val _tmpPhotopath: String?
        if (_cursorIndexOfPhotopath == -1) {
          _tmpPhotopath = null
        } else {
          _tmpPhotopath = _cursor.getString(_cursorIndexOfPhotopath)
        }
        val _tmpPhotoUploaded: Boolean
        if (_cursorIndexOfPhotoUploaded == -1) {
          _tmpPhotoUploaded = false
        } else {
          _tmpPhotoUploaded = _cursor.getInt(_cursorIndexOfPhotoUploaded) != 0
        }
        val _tmpKod_otkl: Int
        if (_cursorIndexOfKod_otkl == -1) {
          _tmpKod_otkl = 0
        } else {
          _tmpKod_otkl = _cursor.getInt(_cursorIndexOfKod_otkl)
        }
        val _tmpIsDuplicate: Boolean
        if (_cursorIndexOfIsDuplicate == -1) {
          _tmpIsDuplicate = false
        } else {
          _tmpIsDuplicate = _cursor.getInt(_cursorIndexOfIsDuplicate) != 0
        }
        val _tmpTmark: String?
        if (_cursorIndexOfTmark == -1) {
          _tmpTmark = null
        } else {
          _tmpTmark = _cursor.getString(_cursorIndexOfTmark)
        }
        val _tmpKdiam: Int
        if (_cursorIndexOfKdiam == -1) {
          _tmpKdiam = 0
        } else {
          _tmpKdiam = _cursor.getInt(_cursorIndexOfKdiam)
        }
        val _tmpClassName: String?
        if (_cursorIndexOfClassName == -1) {
          _tmpClassName = null
        } else {
          _tmpClassName = _cursor.getString(_cursorIndexOfClassName)
        }
        val _tmpTplomba: String?
        if (_cursorIndexOfTplomba == -1) {
          _tmpTplomba = null
        } else {
          _tmpTplomba = _cursor.getString(_cursorIndexOfTplomba)
        }
        val _tmpDborderI: Long?
        if (_cursorIndexOfDborderI == -1 || _cursor.isNull(_cursorIndexOfDborderI)) {
          _tmpDborderI = null
        } else {
          _tmpDborderI = _cursor.getLong(_cursorIndexOfDborderI)
        }
        val _tmpDeorderI: Long?
        if (_cursorIndexOfDeorderI == -1 || _cursor.isNull(_cursorIndexOfDeorderI)) {
          _tmpDeorderI = null
        } else {
          _tmpDeorderI = _cursor.getLong(_cursorIndexOfDeorderI)
        }
        val _tmpDborderII: Long?
        if (_cursorIndexOfDborderII == -1 || _cursor.isNull(_cursorIndexOfDborderII)) {
          _tmpDborderII = null
        } else {
          _tmpDborderII = _cursor.getLong(_cursorIndexOfDborderII)
        }
        val _tmpDeorderII: Long?
        if (_cursorIndexOfDeorderII == -1 || _cursor.isNull(_cursorIndexOfDeorderII)) {
          _tmpDeorderII = null
        } else {
          _tmpDeorderII = _cursor.getLong(_cursorIndexOfDeorderII)
        }
        val _tmpPhotoNeed: Boolean
        if (_cursorIndexOfPhotoNeed == -1) {
          _tmpPhotoNeed = false
        } else {
          _tmpPhotoNeed = _cursor.getInt(_cursorIndexOfPhotoNeed) != 0
        }
        val _tmpLpu: Boolean
        if (_cursorIndexOfLpu == -1) {
          _tmpLpu = false
        } else {
          _tmpLpu = _cursor.getInt(_cursorIndexOfLpu) != 0
        }
        val _tmpNmodem: String?
        if (_cursorIndexOfNmodem == -1) {
          _tmpNmodem = null
        } else {
          _tmpNmodem = _cursor.getString(_cursorIndexOfNmodem)
        }
        val _tmpLpuin: Boolean
        if (_cursorIndexOfLpuin == -1) {
          _tmpLpuin = false
        } else {
          _tmpLpuin = _cursor.getInt(_cursorIndexOfLpuin) != 0
        }
        val _tmpHwLastdate: Long?
        if (_cursorIndexOfHwLastdate == -1 || _cursor.isNull(_cursorIndexOfHwLastdate)) {
          _tmpHwLastdate = null
        } else {
          _tmpHwLastdate = _cursor.getLong(_cursorIndexOfHwLastdate)
        }
        val _tmpHwCount: Int
        if (_cursorIndexOfHwCount == -1) {
          _tmpHwCount = 0
        } else {
          _tmpHwCount = _cursor.getInt(_cursorIndexOfHwCount)
        }
        val _tmpEditable: Boolean
        if (_cursorIndexOfEditable == -1) {
          _tmpEditable = false
        } else {
          _tmpEditable = _cursor.getInt(_cursorIndexOfEditable) != 0
        }
        // Arguments are positional and must follow PokazEntity's constructor order. Nullable
        // strings become "" here, so the entity never holds null text. A new column needs both an
        // index lookup above and an argument in the right slot. Only the cursor's current row is
        // read, so callers position the cursor first.
        _result = PokazEntity(_tmpFsbdvcode.orEmpty(),_tmpConscode,_tmpWcode,_tmpDateset,_tmpStartcount,_tmpFactnumb.orEmpty(),_tmpPreLastdate,_tmpPreCurrcount,_tmpMaxLastdate,_tmpMaxCurrcount,_tmpNewLastdate,_tmpNewCurrcount,_tmpPover,_tmpSledpover,_tmpCurruser.orEmpty(),_tmpPeriod,_tmpDdata,_tmpUpload,_tmpNesnyt,_tmpRemotePhotopath.orEmpty(),_tmpPhotopath.orEmpty(),_tmpPhotoUploaded,_tmpKod_otkl,_tmpIsDuplicate,_tmpTmark.orEmpty(),_tmpKdiam,_tmpClassName.orEmpty(),_tmpTplomba.orEmpty(),_tmpDborderI,_tmpDeorderI,_tmpDborderII,_tmpDeorderII,_tmpPhotoNeed,_tmpLpu,_tmpNmodem.orEmpty(),_tmpLpuin,_tmpHwLastdate,_tmpHwCount,_tmpEditable)
        return _result
    }
  }
}
