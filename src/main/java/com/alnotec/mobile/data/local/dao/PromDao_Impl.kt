/*
 * Implements PromDao over the tblProm table of a Room database. Writes go through one insertion
 * adapter or through prepared UPDATE and DELETE statements built once in init, while each read
 * acquires its own RoomSQLiteQuery. Every suspend method wraps its work in a Callable and hands it
 * to CoroutinesRoom.execute, passing true as the transaction flag for writes and false for reads.
 * The two observe methods instead return flows that run their callable again whenever tblProm
 * changes. Full rows are mapped in the separate Callable classes, which read columns by name
 * through dao.database, and in entityFromCursor for raw queries. Most updates match on wcode
 * alone, and the upload, nesnyt, photo_upload and editable values they set decide which rows the
 * counting queries select.
 */
package com.alnotec.mobile.data.local.dao

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndex
import androidx.room.util.query
import androidx.room.withTransaction
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement
import com.alnotec.mobile.data.local.SprnDatabase
import com.alnotec.mobile.data.local.entity.PromEntity
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * Takes the app's SprnDatabase but keeps it typed as a plain RoomDatabase, which is all the
 * statements and the Callable classes that read dao.database need.
 */
class PromDao_Impl(
  database: SprnDatabase,
) : PromDao {
  val database: RoomDatabase = database

  /**
   * Writes whole rows with INSERT OR REPLACE, and insertAll uses it; its 26-column bind order is
   * also the order entityFromCursor passes to the PromEntity constructor.
   */
  val insertAdapter: EntityInsertionAdapter<PromEntity>

  /**
   * Sets local_file_photo and resets photo_upload to 0 for every row with the given wcode;
   * setNewLocalPhoto uses it.
   */
  val clearUploadStatement: SharedSQLiteStatement

  /**
   * Stores a new reading in new_currcount, new_lastdate and curruser and clears both upload and
   * nesnyt, which puts the row back among the pending rows the counting queries select;
   * updateReading uses it.
   */
  val updateCountStatement: SharedSQLiteStatement

  /**
   * Sets upload = 1 and nothing else, which drops the row from every query here that filters on
   * upload = 0; markUploaded uses it.
   */
  val countStatement: SharedSQLiteStatement

  /**
   * Stores the remote photo path and sets photo_upload = 1; markPhotoUploaded uses it.
   */
  val countDoneStatement: SharedSQLiteStatement

  /**
   * Overwrites both photo paths and leaves photo_upload as it was; updatePhoto uses it.
   */
  val periodStatement: SharedSQLiteStatement

  /**
   * Changes only local_file_photo; updateLocalPhotoPath uses it.
   */
  val updateLocalStatement: SharedSQLiteStatement

  /**
   * Removes every row that has the given wcode, however many there are.
   */
  val deleteStatement: SharedSQLiteStatement

  val deleteAllStatement: SharedSQLiteStatement

  init {
    this.insertAdapter = PromEntityInsertAdapter(database)
    // Created but not kept; no method here uses it.
    object : EntityDeletionOrUpdateAdapter<PromEntity>(database) {
      override fun createQuery(): String = "DELETE FROM `tblProm` WHERE `aboncode` = ? AND `wcode` = ?"
      override fun bind(statement: SupportSQLiteStatement, entity: PromEntity) {
        statement.bindLong(1, entity.aboncode.toLong())
        statement.bindLong(2, entity.wcode.toLong())
      }
    }
    this.clearUploadStatement = sharedStatement(database,
        "UPDATE tblProm SET local_file_photo = ?, photo_upload = 0 WHERE wcode = ?")
    // Created but not kept; no method here uses it.
    object : EntityDeletionOrUpdateAdapter<PromEntity>(database) {
      override fun createQuery(): String = "UPDATE OR ABORT `tblProm` SET `fsbdvcode` = ?,`whcode` = ?,`nplat` = ?,`aboncode` = ?,`naim` = ?,`adres` = ?,`wcode` = ?,`mesto` = ?,`factnumb` = ?,`dateset` = ?,`pre_lastdate` = ?,`pre_currcount` = ?,`max_lastdate` = ?,`max_currcount` = ?,`new_lastdate` = ?,`new_currcount` = ?,`curruser` = ?,`period` = ?,`ddata` = ?,`upload` = ?,`nesnyt` = ?,`remote_file_photo` = ?,`local_file_photo` = ?,`photo_upload` = ?,`idreason` = ?,`editable` = ? WHERE `aboncode` = ? AND `wcode` = ?"
      override fun bind(statement: SupportSQLiteStatement, entity: PromEntity) {
        // The 26 columns bind as in the insert, then the key of the row to update.
        (insertAdapter as PromEntityInsertAdapter).bind(statement, entity)
        statement.bindLong(27, entity.aboncode.toLong())
        statement.bindLong(28, entity.wcode.toLong())
      }
    }
    this.updateCountStatement = sharedStatement(database,
        "UPDATE tblProm SET new_currcount = ?, new_lastdate = ?, curruser = ?, upload = 0, nesnyt = 0 WHERE wcode = ?")
    this.countStatement = sharedStatement(database, "UPDATE tblProm SET upload = 1 WHERE wcode = ?")
    this.countDoneStatement = sharedStatement(database,
        "UPDATE tblProm SET remote_file_photo = ?, photo_upload = 1 WHERE wcode = ?")
    this.periodStatement = sharedStatement(database,
        "UPDATE tblProm SET local_file_photo = ?, remote_file_photo = ? WHERE wcode = ?")
    this.updateLocalStatement = sharedStatement(database, "UPDATE tblProm SET local_file_photo = ? WHERE wcode = ?")
    this.deleteStatement = sharedStatement(database, "DELETE FROM tblProm WHERE wcode = ?")
    this.deleteAllStatement = sharedStatement(database, "DELETE FROM tblProm")
  }

  // Reads an entity from a raw-query cursor; columns missing from the result keep default values.
  fun entityFromCursor(cursor: Cursor): PromEntity {
    // getColumnIndex returns -1 for a column the query did not select, unlike
    // getColumnIndexOrThrow in the Callable classes, so each field below tests for -1 on its own.
    val _cursorIndexOfFsbdvcode = getColumnIndex(cursor, "fsbdvcode")
    val _cursorIndexOfWhcode = getColumnIndex(cursor, "whcode")
    val _cursorIndexOfNplat = getColumnIndex(cursor, "nplat")
    val _cursorIndexOfAboncode = getColumnIndex(cursor, "aboncode")
    val _cursorIndexOfNaim = getColumnIndex(cursor, "naim")
    val _cursorIndexOfAdres = getColumnIndex(cursor, "adres")
    val _cursorIndexOfWcode = getColumnIndex(cursor, "wcode")
    val _cursorIndexOfMesto = getColumnIndex(cursor, "mesto")
    val _cursorIndexOfFactnumb = getColumnIndex(cursor, "factnumb")
    val _cursorIndexOfDateset = getColumnIndex(cursor, "dateset")
    val _cursorIndexOfPreLastdate = getColumnIndex(cursor, "pre_lastdate")
    val _cursorIndexOfPreCurrcount = getColumnIndex(cursor, "pre_currcount")
    val _cursorIndexOfMaxLastdate = getColumnIndex(cursor, "max_lastdate")
    val _cursorIndexOfMaxCurrcount = getColumnIndex(cursor, "max_currcount")
    val _cursorIndexOfNewLastdate = getColumnIndex(cursor, "new_lastdate")
    val _cursorIndexOfNewCurrcount = getColumnIndex(cursor, "new_currcount")
    val _cursorIndexOfCurruser = getColumnIndex(cursor, "curruser")
    val _cursorIndexOfPeriod = getColumnIndex(cursor, "period")
    val _cursorIndexOfDdata = getColumnIndex(cursor, "ddata")
    val _cursorIndexOfUpload = getColumnIndex(cursor, "upload")
    val _cursorIndexOfNesnyt = getColumnIndex(cursor, "nesnyt")
    val _cursorIndexOfRemoteFilePhoto = getColumnIndex(cursor, "remote_file_photo")
    val _cursorIndexOfLocalFilePhoto = getColumnIndex(cursor, "local_file_photo")
    val _cursorIndexOfPhotoUpload = getColumnIndex(cursor, "photo_upload")
    val _cursorIndexOfIdreason = getColumnIndex(cursor, "idreason")
    val _cursorIndexOfEditable = getColumnIndex(cursor, "editable")
    // A text column missing from the result, or holding NULL, makes its local null, and the !! at
    // the constructor call then throws NullPointerException. A raw query must therefore select
    // fsbdvcode, naim, adres, mesto, factnumb, curruser and both photo paths.
    val _tmpFsbdvcode: String? = if (_cursorIndexOfFsbdvcode == -1) null else cursor.getString(_cursorIndexOfFsbdvcode)
    val _tmpWhcode: Int = if (_cursorIndexOfWhcode == -1) 0 else cursor.getInt(_cursorIndexOfWhcode)
    val _tmpNplat: Int = if (_cursorIndexOfNplat == -1) 0 else cursor.getInt(_cursorIndexOfNplat)
    val _tmpAboncode: Int = if (_cursorIndexOfAboncode == -1) 0 else cursor.getInt(_cursorIndexOfAboncode)
    val _tmpNaim: String? = if (_cursorIndexOfNaim == -1) null else cursor.getString(_cursorIndexOfNaim)
    val _tmpAdres: String? = if (_cursorIndexOfAdres == -1) null else cursor.getString(_cursorIndexOfAdres)
    val _tmpWcode: Int = if (_cursorIndexOfWcode == -1) 0 else cursor.getInt(_cursorIndexOfWcode)
    val _tmpMesto: String? = if (_cursorIndexOfMesto == -1) null else cursor.getString(_cursorIndexOfMesto)
    val _tmpFactnumb: String? = if (_cursorIndexOfFactnumb == -1) null else cursor.getString(_cursorIndexOfFactnumb)
    // Nullable Long columns also test isNull, so a stored NULL stays null. Int and Boolean columns
    // have no such test, so a NULL there reads as 0 or false.
    val _tmpDateset: Long? = if (_cursorIndexOfDateset == -1 || cursor.isNull(_cursorIndexOfDateset)) null else cursor.getLong(_cursorIndexOfDateset)
    val _tmpPreLastdate: Long? = if (_cursorIndexOfPreLastdate == -1 || cursor.isNull(_cursorIndexOfPreLastdate)) null else cursor.getLong(_cursorIndexOfPreLastdate)
    val _tmpPreCurrcount: Int = if (_cursorIndexOfPreCurrcount == -1) 0 else cursor.getInt(_cursorIndexOfPreCurrcount)
    val _tmpMaxLastdate: Long? = if (_cursorIndexOfMaxLastdate == -1 || cursor.isNull(_cursorIndexOfMaxLastdate)) null else cursor.getLong(_cursorIndexOfMaxLastdate)
    val _tmpMaxCurrcount: Int = if (_cursorIndexOfMaxCurrcount == -1) 0 else cursor.getInt(_cursorIndexOfMaxCurrcount)
    val _tmpNewLastdate: Long? = if (_cursorIndexOfNewLastdate == -1 || cursor.isNull(_cursorIndexOfNewLastdate)) null else cursor.getLong(_cursorIndexOfNewLastdate)
    val _tmpNewCurrcount: Int = if (_cursorIndexOfNewCurrcount == -1) 0 else cursor.getInt(_cursorIndexOfNewCurrcount)
    val _tmpCurruser: String? = if (_cursorIndexOfCurruser == -1) null else cursor.getString(_cursorIndexOfCurruser)
    val _tmpPeriod: Long? = if (_cursorIndexOfPeriod == -1 || cursor.isNull(_cursorIndexOfPeriod)) null else cursor.getLong(_cursorIndexOfPeriod)
    val _tmpDdata: Long? = if (_cursorIndexOfDdata == -1 || cursor.isNull(_cursorIndexOfDdata)) null else cursor.getLong(_cursorIndexOfDdata)
    val _tmpUpload: Boolean = if (_cursorIndexOfUpload == -1) false else cursor.getInt(_cursorIndexOfUpload) != 0
    val _tmpNesnyt: Boolean = if (_cursorIndexOfNesnyt == -1) false else cursor.getInt(_cursorIndexOfNesnyt) != 0
    val _tmpRemoteFilePhoto: String? = if (_cursorIndexOfRemoteFilePhoto == -1) null else cursor.getString(_cursorIndexOfRemoteFilePhoto)
    val _tmpLocalFilePhoto: String? = if (_cursorIndexOfLocalFilePhoto == -1) null else cursor.getString(_cursorIndexOfLocalFilePhoto)
    val _tmpPhotoUpload: Boolean = if (_cursorIndexOfPhotoUpload == -1) false else cursor.getInt(_cursorIndexOfPhotoUpload) != 0
    val _tmpIdreason: Int = if (_cursorIndexOfIdreason == -1) 0 else cursor.getInt(_cursorIndexOfIdreason)
    // Follows the same rule as the other flags, written as a conjunction: a missing column gives
    // false without calling getInt.
    val _tmpEditable: Boolean = _cursorIndexOfEditable != -1 && cursor.getInt(_cursorIndexOfEditable) != 0
    // Arguments are positional and follow PromEntity's constructor order, which is the same order
    // as the 26 placeholders in PromEntityInsertAdapter.
    return PromEntity(_tmpFsbdvcode!!,_tmpWhcode,_tmpNplat,_tmpAboncode,_tmpNaim!!,_tmpAdres!!,_tmpWcode,_tmpMesto!!,_tmpFactnumb!!,_tmpDateset,_tmpPreLastdate,_tmpPreCurrcount,_tmpMaxLastdate,_tmpMaxCurrcount,_tmpNewLastdate,_tmpNewCurrcount,_tmpCurruser!!,_tmpPeriod,_tmpDdata,_tmpUpload,_tmpNesnyt,_tmpRemoteFilePhoto!!,_tmpLocalFilePhoto!!,_tmpPhotoUpload,_tmpIdreason,_tmpEditable)
  }

  /**
   * The list and insertAdapter go to insertCallable, and passing true makes CoroutinesRoom.execute
   * run it inside a transaction, so the rows commit together. Because the SQL is INSERT OR
   * REPLACE, an entity whose key already exists replaces the stored row.
   */
  public override suspend fun insertAll(entities: List<PromEntity>) {
    val callable = insertCallable(database, insertAdapter, entities)
    return CoroutinesRoom.execute(database, true, callable)
  }

  /**
   * Leaves photo_upload untouched, so a row already marked uploaded still passes the photo_upload
   * = 1 branch in countPendingPhotos and countToSend.
   */
  public override suspend fun updateLocalPhotoPath(
    path: String,
    wcode: Int,
  ) {
    val callable = writeCallable(database, updateLocalStatement) { it.bindString(1, path); it.bindLong(2, wcode.toLong()) }
    return CoroutinesRoom.execute(database, true, callable)
  }

  // Runs the interface's default implementation inside a transaction.
  public override suspend fun replaceAll(entities: ArrayList<PromEntity>) {
    // withTransaction makes everything the default body writes commit at once, or roll back
    // together if it throws.
    return database.withTransaction { super.replaceAll(entities) }
  }

  /**
   * After this, the row no longer passes the photo_upload = 1 branch until markPhotoUploaded runs
   * again. With a non-empty path it still qualifies through local_file_photo != ''.
   */
  public override suspend fun setNewLocalPhoto(localPath: String, wcode: Int) {
    val callable = writeCallable(database, clearUploadStatement) { it.bindString(1, localPath); it.bindLong(2, wcode.toLong()) }
    return CoroutinesRoom.execute(database, true, callable)
  }

  /**
   * Counts editable rows of one fsbdvcode with upload = 0 and nesnyt = 0 that have a photo (a
   * non-empty local path, or photo_upload = 1) but no reading (new_currcount NULL or negative). A
   * NULL local_file_photo makes local_file_photo != '' NULL, so such a row counts only through
   * photo_upload = 1. Example: a row with local path 'a.jpg' and new_currcount -1 is counted;
   * after updateReading stores 5, it moves to countToSend.
   */
  public override suspend fun countPendingPhotos(fsbdvcode: String): Int {
    val query = RoomSQLiteQuery.acquire("\n        SELECT COUNT(*) FROM tblProm\n        WHERE fsbdvcode = ? AND upload = 0 AND nesnyt = 0 AND editable = 1\n          AND (local_file_photo != '' OR photo_upload = 1)\n          AND (new_currcount IS NULL OR new_currcount < 0)\n    ", 1)
    query.bindString(1, fsbdvcode)
    // The signal lets CoroutinesRoom.execute cancel the running query when the calling coroutine
    // is cancelled; each read below creates its own signal in the same way.
    val signal = CancellationSignal()
    val callable = readCallable(database, query) { it.firstInt() }
    return CoroutinesRoom.execute(database, false, signal, callable)
  }

  public override suspend fun countToSend(fsbdvcode: String): Int {
    // Uses the same pending filter and photo test as countPendingPhotos but requires
    // new_currcount >= 0, which a NULL fails. Together the two counts split pending rows with a
    // photo by whether a reading exists.
    val query = RoomSQLiteQuery.acquire("\n        SELECT COUNT(*) FROM tblProm\n        WHERE fsbdvcode = ? AND upload = 0 AND nesnyt = 0 AND editable = 1\n          AND new_currcount >= 0\n          AND (local_file_photo != '' OR photo_upload = 1)\n    ", 1)
    query.bindString(1, fsbdvcode)
    val signal = CancellationSignal()
    val callable = readCallable(database, query) { it.firstInt() }
    return CoroutinesRoom.execute(database, false, signal, callable)
  }

  /**
   * period > 0 skips NULL and non-positive periods. LIMIT 1 has no ORDER BY, so the result is
   * determined only when all matching rows of the fsbdvcode share one period.
   */
  public override suspend fun getPeriod(fsbdvcode: String): Long? {
    val query = RoomSQLiteQuery.acquire("SELECT period FROM tblProm WHERE fsbdvcode = ? AND period > 0 LIMIT 1", 1)
    query.bindString(1, fsbdvcode)
    val signal = CancellationSignal()
    val callable = readCallable(database, query) { it.firstLong() }
    return CoroutinesRoom.execute(database, false, signal, callable)
  }

  public override suspend fun markPhotoUploaded(remotePath: String, wcode: Int) {
    val callable = writeCallable(database, countDoneStatement) { it.bindString(1, remotePath); it.bindLong(2, wcode.toLong()) }
    return CoroutinesRoom.execute(database, true, callable)
  }

  public override suspend fun updateReading(
    wcode: Int,
    currcount: Int,
    lastdate: Long,
    curruser: String,
  ) {
    // The statement takes currcount, lastdate, curruser, then wcode, which is not the parameter
    // order; keep these bindings aligned with its SQL.
    val callable = writeCallable(database, updateCountStatement) {
      // currcount is stored as new_currcount; a value of 0 or more makes the row pass the
      // new_currcount >= 0 tests in countToSend, countMissingPhotos and getProgress.
      it.bindLong(1, currcount.toLong())
      it.bindLong(2, lastdate)
      it.bindString(3, curruser)
      it.bindLong(4, wcode.toLong())
    }
    return CoroutinesRoom.execute(database, true, callable)
  }

  public override suspend fun updatePhoto(
    localFilePhoto: String,
    remoteFilePhoto: String,
    wcode: Int,
  ) {
    val callable = writeCallable(database, periodStatement) {
      it.bindString(1, localFilePhoto)
      it.bindString(2, remoteFilePhoto)
      it.bindLong(3, wcode.toLong())
    }
    return CoroutinesRoom.execute(database, true, callable)
  }

  /**
   * Treats an empty string and NULL alike as having no local photo. Columns are read by position
   * (0 is wcode, 1 is period), so the SELECT list must keep this order.
   */
  public override suspend fun findWithoutLocalPhoto(fsbdvcode: String): List<WcodePeriod> {
    val query = RoomSQLiteQuery.acquire("SELECT wcode, period FROM tblProm WHERE fsbdvcode = ? AND (local_file_photo = '' OR local_file_photo IS NULL)", 1)
    query.bindString(1, fsbdvcode)
    val signal = CancellationSignal()
    val callable = readCallable(database, query) { c ->
      val _result = ArrayList<WcodePeriod>(c.count)
      while (c.moveToNext()) _result.add(WcodePeriod(c.getInt(0), c.longOrNull(1)))
      _result
    }
    return CoroutinesRoom.execute(database, false, signal, callable)
  }

  /**
   * Counts pending editable rows that already have a reading but have neither a local photo nor an
   * uploaded one. Together with countToSend it splits the pending rows that have a reading by
   * whether a photo exists, since the two photo tests are exact opposites for photo_upload values
   * of 0 and 1.
   */
  public override suspend fun countMissingPhotos(fsbdvcode: String): Int {
    val query = RoomSQLiteQuery.acquire("\n        SELECT COUNT(*) FROM tblProm\n        WHERE fsbdvcode = ? AND upload = 0 AND nesnyt = 0 AND editable = 1\n          AND new_currcount >= 0\n          AND (local_file_photo = '' OR local_file_photo IS NULL)\n          AND photo_upload = 0\n    ", 1)
    query.bindString(1, fsbdvcode)
    val signal = CancellationSignal()
    val callable = readCallable(database, query) { it.firstInt() }
    return CoroutinesRoom.execute(database, false, signal, callable)
  }

  /**
   * LIMIT 1 returns at most one of the rows that share the wcode. PromDeleteByWcodeCallable maps
   * that row and returns null when none matches.
   */
  public override suspend fun findByWcode(wcode: Int): PromEntity? {
    val query = RoomSQLiteQuery.acquire("SELECT * FROM tblProm WHERE wcode = ? LIMIT 1", 1)
    query.bindLong(1, wcode.toLong())
    val signal = CancellationSignal()
    val callable = PromDeleteByWcodeCallable(this, query)
    return CoroutinesRoom.execute(database, false, signal, callable)
  }

  public override suspend fun deleteByWcode(wcode: Int) {
    val callable = writeCallable(database, deleteStatement) { it.bindLong(1, wcode.toLong()) }
    return CoroutinesRoom.execute(database, true, callable)
  }

  /**
   * total counts every row of the fsbdvcode. done counts rows that either have a reading or whose
   * max_lastdate, moved to day 15 of its own local month, equals the local date of period. Both
   * columns hold milliseconds, hence the /1000 before 'unixepoch'. Example: a max_lastdate on any
   * day of month M becomes the 15th of M, so it matches only a period that falls on the 15th of M
   * in local time. A NULL period or max_lastdate never matches.
   */
  public override suspend fun getProgress(fsbdvcode: String): PromProgress {
    val query = RoomSQLiteQuery.acquire("\n        SELECT COUNT(*) as total,\n            SUM(CASE WHEN new_currcount >= 0\n                      OR (max_lastdate IS NOT NULL\n                          AND DATE(strftime('%Y', max_lastdate/1000, 'unixepoch', 'localtime') || '-' ||\n                                   strftime('%m', max_lastdate/1000, 'unixepoch', 'localtime') || '-15')\n                            = DATE(period/1000, 'unixepoch', 'localtime'))\n                     THEN 1 ELSE 0 END) as done\n        FROM tblProm WHERE fsbdvcode = ?\n    ", 1)
    query.bindString(1, fsbdvcode)
    val signal = CancellationSignal()
    val callable = readCallable(database, query) {
      // SUM over no rows is NULL, which getInt reads as 0.
      it.moveToFirst()
      // An aggregate without GROUP BY always returns exactly one row, even for an unknown
      // fsbdvcode, so moveToFirst succeeds and total reads 0.
      PromProgress(it.getInt(0), it.getInt(1))
    }
    return CoroutinesRoom.execute(database, false, signal, callable)
  }

  public override suspend fun getPhotoPaths(fsbdvcode: String): List<PhotoPathRow> {
    val query = RoomSQLiteQuery.acquire("SELECT wcode, period, local_file_photo FROM tblProm WHERE fsbdvcode = ?", 1)
    query.bindString(1, fsbdvcode)
    val signal = CancellationSignal()
    val callable = readCallable(database, query) { c ->
      val _result = ArrayList<PhotoPathRow>(c.count)
      while (c.moveToNext()) {
        // A NULL local_file_photo becomes "", so callers see one value for no photo. Columns are
        // read by position, in SELECT order.
        _result.add(PhotoPathRow(c.getInt(0), c.longOrNull(1), c.getString(2) ?: ""))
      }
      _result
    }
    return CoroutinesRoom.execute(database, false, signal, callable)
  }

  public override fun observeRaw(query: SimpleSQLiteQuery): Flow<List<PromEntity>> {
    // Only tblProm is watched, so changes to any other table the raw query reads do not trigger a
    // new emission.
    val tables = arrayOf("tblProm")
    val callable = Callable {
      // The caller owns the query, so it is not released here; the flow runs it again on changes.
      val _cursor: Cursor = androidx.room.util.query(database, query, false, null)
      try {
        val _result = ArrayList<PromEntity>(_cursor.count)
        // Rows are mapped by entityFromCursor, so the raw query decides which columns are filled
        // and must include every text column that its !! requires.
        while (_cursor.moveToNext()) _result.add(entityFromCursor(_cursor))
        _result
      } finally {
        _cursor.close()
      }
    }
    return CoroutinesRoom.createFlow(database, false, tables, callable)
  }

  /**
   * Applies the same upload, nesnyt and editable filter as the counting queries but has no photo
   * or reading test. PromFindPhotoByPathCallable maps every row and releases the query.
   */
  public override suspend fun findPendingByFsbdvcode(fsbdvcode: String): List<PromEntity> {
    val query = RoomSQLiteQuery.acquire("SELECT * FROM tblProm WHERE fsbdvcode = ? AND nesnyt = 0 AND upload = 0 AND editable = 1", 1)
    query.bindString(1, fsbdvcode)
    val signal = CancellationSignal()
    val callable = PromFindPhotoByPathCallable(this, query)
    return CoroutinesRoom.execute(database, false, signal, callable)
  }

  /**
   * LIMIT 1 without ORDER BY returns one row even if several share the aboncode, and which one is
   * not fixed. PromDeleteByIdreasonCallable maps that row or returns null.
   */
  public override suspend fun findByAboncode(aboncode: Int): PromEntity? {
    val query = RoomSQLiteQuery.acquire("SELECT * FROM tblProm WHERE aboncode = ? LIMIT 1", 1)
    query.bindLong(1, aboncode.toLong())
    val signal = CancellationSignal()
    val callable = PromDeleteByIdreasonCallable(this, query)
    return CoroutinesRoom.execute(database, false, signal, callable)
  }

  /**
   * The query is acquired and bound once here, and every emission reuses it, because the flow runs
   * the callable again each time tblProm changes. For that reason PromObserveByFsbdvcodeCallable
   * does not release it after a call. Rows come sorted by nplat, then aboncode, then wcode.
   */
  public override fun observeByFsbdvcode(fsbdvcode: String): Flow<List<PromEntity>> {
    val query = RoomSQLiteQuery.acquire("SELECT * FROM tblProm WHERE fsbdvcode = ? ORDER BY nplat, aboncode, wcode", 1)
    query.bindString(1, fsbdvcode)
    val tables = arrayOf("tblProm")
    val callable = PromObserveByFsbdvcodeCallable(this, query)
    return CoroutinesRoom.createFlow(database, false, tables, callable)
  }

  /**
   * After this the row drops out of countPendingPhotos, countToSend, countMissingPhotos and
   * findPendingByFsbdvcode, until updateReading sets upload back to 0.
   */
  public override suspend fun markUploaded(wcode: Int) {
    val callable = writeCallable(database, countStatement) { it.bindLong(1, wcode.toLong()) }
    return CoroutinesRoom.execute(database, true, callable)
  }

  public override suspend fun deleteAll() {
    val callable = writeCallable(database, deleteAllStatement) {}
    return CoroutinesRoom.execute(database, true, callable)
  }
}
