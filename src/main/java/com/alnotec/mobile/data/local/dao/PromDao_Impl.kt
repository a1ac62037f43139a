package com.alnotec.mobile.data.local.dao

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndex
import androidx.room.withTransaction
import androidx.sqlite.db.SimpleSQLiteQuery
import com.alnotec.mobile.data.local.SprnDatabase
import com.alnotec.mobile.data.local.entity.PromEntity
import kotlinx.coroutines.flow.Flow

/**
 * Room access for table tblProm. One-shot calls go through CoroutinesRoom with a query built per
 * call; the two observers re-run their query whenever tblProm changes.
 */
class PromDao_Impl(
  database: SprnDatabase,
) : PromDao {
  /**
   * Kept as RoomDatabase because every callable reaches it through dao.database to open its
   * cursor.
   */
  val database: RoomDatabase = database

  /**
   * Inserts use INSERT OR REPLACE, so an entity that conflicts with a stored row replaces that row
   * instead of failing.
   */
  val insertAdapter: EntityInsertionAdapter<PromEntity>

  val clearUploadStatement: SharedSQLiteStatement

  val updateCountStatement: SharedSQLiteStatement

  val countStatement: SharedSQLiteStatement

  val countDoneStatement: SharedSQLiteStatement

  val periodStatement: SharedSQLiteStatement

  val updateLocalStatement: SharedSQLiteStatement

  val deleteStatement: SharedSQLiteStatement

  init {
    this.insertAdapter = PromEntityInsertAdapter(database)
    // Created but not kept; no method here uses it.
    PromAdapter2(database)
    this.clearUploadStatement = ClearUploadStatement(database)
    // Created but not kept; no method here uses it.
    PromAdapter4(database)
    this.updateCountStatement = UpdateCountStatement(database)
    this.countStatement = CountStatement(database)
    this.countDoneStatement = CountDoneStatement(database)
    this.periodStatement = PeriodStatement(database)
    this.updateLocalStatement = UpdateLocalStatement(database)
    this.deleteStatement = DeleteStatement(database)
  }

  // Reads an entity from a raw-query cursor; columns missing from the result keep default values.
  fun entityFromCursor(cursor: Cursor): PromEntity {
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
    val _tmpFsbdvcode: String? = if (_cursorIndexOfFsbdvcode == -1) null else cursor.getString(_cursorIndexOfFsbdvcode)
    val _tmpWhcode: Int = if (_cursorIndexOfWhcode == -1) 0 else cursor.getInt(_cursorIndexOfWhcode)
    val _tmpNplat: Int = if (_cursorIndexOfNplat == -1) 0 else cursor.getInt(_cursorIndexOfNplat)
    val _tmpAboncode: Int = if (_cursorIndexOfAboncode == -1) 0 else cursor.getInt(_cursorIndexOfAboncode)
    val _tmpNaim: String? = if (_cursorIndexOfNaim == -1) null else cursor.getString(_cursorIndexOfNaim)
    val _tmpAdres: String? = if (_cursorIndexOfAdres == -1) null else cursor.getString(_cursorIndexOfAdres)
    val _tmpWcode: Int = if (_cursorIndexOfWcode == -1) 0 else cursor.getInt(_cursorIndexOfWcode)
    val _tmpMesto: String? = if (_cursorIndexOfMesto == -1) null else cursor.getString(_cursorIndexOfMesto)
    val _tmpFactnumb: String? = if (_cursorIndexOfFactnumb == -1) null else cursor.getString(_cursorIndexOfFactnumb)
    // Long columns also check isNull so an SQL NULL stays null rather than being read as a number;
    // Int and boolean columns have no such check.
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
    val _tmpEditable: Boolean = _cursorIndexOfEditable != -1 && cursor.getInt(_cursorIndexOfEditable) != 0
    // Every String field is forced with !!, so a result that lacks fsbdvcode, naim, adres, mesto,
    // factnumb, curruser or either photo column, or holds NULL there, throws NullPointerException.
    // Only numeric and boolean columns fall back to defaults.
    return PromEntity(_tmpFsbdvcode!!,_tmpWhcode,_tmpNplat,_tmpAboncode,_tmpNaim!!,_tmpAdres!!,_tmpWcode,_tmpMesto!!,_tmpFactnumb!!,_tmpDateset,_tmpPreLastdate,_tmpPreCurrcount,_tmpMaxLastdate,_tmpMaxCurrcount,_tmpNewLastdate,_tmpNewCurrcount,_tmpCurruser!!,_tmpPeriod,_tmpDdata,_tmpUpload,_tmpNesnyt,_tmpRemoteFilePhoto!!,_tmpLocalFilePhoto!!,_tmpPhotoUpload,_tmpIdreason,_tmpEditable)
  }

  public override suspend fun insertAll(entities: List<PromEntity>) {
    val callable = PromInsertAllCallable(this, entities)
    return CoroutinesRoom.c(database, callable)
  }

  public override suspend fun updateCurrcount(
    fsbdvcode: String,
    currcount: Int,
  ) {
    val callable = PromUpdateCurrcountCallable(this, fsbdvcode, currcount)
    return CoroutinesRoom.c(database, callable)
  }

  // Runs the interface's default implementation inside a transaction.
  public override suspend fun replaceAll(entities: ArrayList<PromEntity>) {
    // The whole default body runs in one transaction, so a failure in any of its steps rolls back
    // the steps before it.
    return database.withTransaction { super.replaceAll(entities) }
  }

  public override suspend fun updateByCode(code: String, value: Int) {
    val callable = PromUpdateByCodeCallable(this, code, value)
    return CoroutinesRoom.c(database, callable)
  }

  public override suspend fun countPhotosWithoutReading(fsbdvcode: String): Int {
    // Counts pending rows of one fsbdvcode (upload = 0, nesnyt = 0, editable = 1) that have a
    // photo but no reading, meaning new_currcount is NULL or negative. A NULL local_file_photo
    // fails the != '' test, so such a row counts only when photo_upload = 1.
    val query = RoomSQLiteQuery.s(1, "\n        SELECT COUNT(*) FROM tblProm\n        WHERE fsbdvcode = ? AND upload = 0 AND nesnyt = 0 AND editable = 1\n          AND (local_file_photo != '' OR photo_upload = 1)\n          AND (new_currcount IS NULL OR new_currcount < 0)\n    ")
    query.bindString(1, fsbdvcode)
    val signal = CancellationSignal()
    val callable = PromCountPhotosWithoutReadingCallable(this, query)
    return CoroutinesRoom.b(database, signal, callable)
  }

  public override suspend fun countReadyToUpload(fsbdvcode: String): Int {
    // Uses the same pending filter and photo test as countPhotosWithoutReading but requires
    // new_currcount >= 0, which a NULL fails. Together the two counts split pending rows with a
    // photo by whether a reading exists.
    val query = RoomSQLiteQuery.s(1, "\n        SELECT COUNT(*) FROM tblProm\n        WHERE fsbdvcode = ? AND upload = 0 AND nesnyt = 0 AND editable = 1\n          AND new_currcount >= 0\n          AND (local_file_photo != '' OR photo_upload = 1)\n    ")
    query.bindString(1, fsbdvcode)
    val signal = CancellationSignal()
    val callable = PromCountReadyToUploadCallable(this, query)
    return CoroutinesRoom.b(database, signal, callable)
  }

  public override suspend fun findPeriodByFsbdvcode(fsbdvcode: String): Long? {
    // Rows with NULL or non-positive period are skipped, and null comes back when none qualify.
    // With no ORDER BY, LIMIT 1 picks an unspecified row if rows of one fsbdvcode hold different
    // periods.
    val query = RoomSQLiteQuery.s(1, "SELECT period FROM tblProm WHERE fsbdvcode = ? AND period > 0 LIMIT 1")
    query.bindString(1, fsbdvcode)
    val signal = CancellationSignal()
    val callable = PromFindPeriodCallable(this, query)
    return CoroutinesRoom.b(database, signal, callable)
  }

  public override suspend fun markByCode(code: String, value: Int) {
    val callable = PromMarkByCodeCallable(this, code, value)
    return CoroutinesRoom.c(database, callable)
  }

  public override suspend fun saveReading(
    wcode: Int,
    currcount: Int,
    lastdate: Long,
    curruser: String,
  ) {
    // The callable takes currcount, lastdate, curruser, then wcode, which is not the parameter
    // order; keep these arguments aligned with its constructor.
    val callable = PromSaveReadingCallable(this, currcount, lastdate, curruser, wcode)
    return CoroutinesRoom.c(database, callable)
  }

  public override suspend fun updatePhoto(
    localFilePhoto: String,
    remoteFilePhoto: String,
    wcode: Int,
  ) {
    val callable = PromUpdatePhotoCallable(this, localFilePhoto, remoteFilePhoto, wcode)
    return CoroutinesRoom.c(database, callable)
  }

  public override suspend fun findWithoutLocalPhoto(fsbdvcode: String): Any? {
    // Both an empty string and NULL count as no local photo here, unlike the count queries that
    // test only != ''.
    val query = RoomSQLiteQuery.s(1, "SELECT wcode, period FROM tblProm WHERE fsbdvcode = ? AND (local_file_photo = '' OR local_file_photo IS NULL)")
    query.bindString(1, fsbdvcode)
    val signal = CancellationSignal()
    val callable = PromFindWithoutLocalPhotoCallable(this, query)
    return CoroutinesRoom.b(database, signal, callable)
  }

  public override suspend fun countReadingsWithoutPhoto(fsbdvcode: String): Int {
    // Pending rows with a reading (new_currcount >= 0) but no photo at all: the local path is
    // empty or NULL and photo_upload = 0.
    val query = RoomSQLiteQuery.s(1, "\n        SELECT COUNT(*) FROM tblProm\n        WHERE fsbdvcode = ? AND upload = 0 AND nesnyt = 0 AND editable = 1\n          AND new_currcount >= 0\n          AND (local_file_photo = '' OR local_file_photo IS NULL)\n          AND photo_upload = 0\n    ")
    query.bindString(1, fsbdvcode)
    val signal = CancellationSignal()
    val callable = PromCountReadingsWithoutPhotoCallable(this, query)
    return CoroutinesRoom.b(database, signal, callable)
  }

  public override suspend fun findByWcode(wcode: Int): PromEntity? {
    // With no ORDER BY, if several rows share a wcode the one returned is unspecified; null when
    // none match.
    val query = RoomSQLiteQuery.s(1, "SELECT * FROM tblProm WHERE wcode = ? LIMIT 1")
    query.bindLong(1, wcode.toLong())
    val signal = CancellationSignal()
    val callable = PromDeleteByWcodeCallable(this, query)
    return CoroutinesRoom.b(database, signal, callable)
  }

  public override suspend fun deleteByWcode(wcode: Int) {
    val callable = PromRemoveByWcodeCallable(this, wcode)
    return CoroutinesRoom.c(database, callable)
  }

  public override suspend fun getProgress(fsbdvcode: String): Any? {
    // total counts every row of the fsbdvcode. done counts rows with a reading, or rows whose
    // max_lastdate month matches period. The test builds the 15th of max_lastdate's local month
    // and compares it with period's local date, so it matches only when period itself falls on the
    // 15th. For example, max_lastdate on the 7th of a month gives the 15th of that month, which
    // equals a period on that 15th but not one on the 1st. Both columns are epoch milliseconds,
    // hence the /1000. With no rows, total is 0 and done is NULL, since SUM over no rows yields
    // NULL.
    val query = RoomSQLiteQuery.s(1, "\n        SELECT COUNT(*) as total,\n            SUM(CASE WHEN new_currcount >= 0\n                      OR (max_lastdate IS NOT NULL\n                          AND DATE(strftime('%Y', max_lastdate/1000, 'unixepoch', 'localtime') || '-' ||\n                                   strftime('%m', max_lastdate/1000, 'unixepoch', 'localtime') || '-15')\n                            = DATE(period/1000, 'unixepoch', 'localtime'))\n                     THEN 1 ELSE 0 END) as done\n        FROM tblProm WHERE fsbdvcode = ?\n    ")
    query.bindString(1, fsbdvcode)
    val signal = CancellationSignal()
    val callable = PromProgressCallable(this, query)
    return CoroutinesRoom.b(database, signal, callable)
  }

  public override suspend fun findPhotosByFsbdvcode(fsbdvcode: String): Any? {
    val query = RoomSQLiteQuery.s(1, "SELECT wcode, period, local_file_photo FROM tblProm WHERE fsbdvcode = ?")
    query.bindString(1, fsbdvcode)
    val signal = CancellationSignal()
    val callable = PromFindPhotosCallable(this, query)
    return CoroutinesRoom.b(database, signal, callable)
  }

  public override fun observeRaw(query: SimpleSQLiteQuery): Flow<List<PromEntity>> {
    val tables = arrayOf("tblProm")
    val callable = PromObserveRawQueryCallable(this, query)
    // false runs the query outside a transaction. Only changes to tblProm re-emit, so a raw query
    // that also reads other tables will not refresh when those tables change.
    return CoroutinesRoom.createFlow(database, false, tables, callable)
  }

  public override suspend fun findPendingByFsbdvcode(fsbdvcode: String): List<PromEntity> {
    // Returns the rows still editable and not yet uploaded or marked nesnyt, in no set order.
    val query = RoomSQLiteQuery.s(1, "SELECT * FROM tblProm WHERE fsbdvcode = ? AND nesnyt = 0 AND upload = 0 AND editable = 1")
    query.bindString(1, fsbdvcode)
    val signal = CancellationSignal()
    val callable = PromFindPhotoByPathCallable(this, query)
    return CoroutinesRoom.b(database, signal, callable)
  }

  public override suspend fun findByAboncode(aboncode: Int): PromEntity? {
    // aboncode is not treated as unique: with no ORDER BY, which matching row comes back is
    // unspecified.
    val query = RoomSQLiteQuery.s(1, "SELECT * FROM tblProm WHERE aboncode = ? LIMIT 1")
    query.bindLong(1, aboncode.toLong())
    val signal = CancellationSignal()
    val callable = PromDeleteByIdreasonCallable(this, query)
    return CoroutinesRoom.b(database, signal, callable)
  }

  public override fun observeByFsbdvcode(fsbdvcode: String): Flow<List<PromEntity>> {
    // Sorting by nplat, aboncode, then wcode keeps the list order stable across re-emissions.
    val query = RoomSQLiteQuery.s(1, "SELECT * FROM tblProm WHERE fsbdvcode = ? ORDER BY nplat, aboncode, wcode")
    query.bindString(1, fsbdvcode)
    val tables = arrayOf("tblProm")
    val callable = PromObserveByFsbdvcodeCallable(this, query)
    return CoroutinesRoom.createFlow(database, false, tables, callable)
  }

  suspend fun deleteAll() {
    val callable = PromDeleteAllCallable(this)
    return CoroutinesRoom.c(database, callable)
  }
}
