/*
 * Turns every row of a SELECT * over tblProm into a PromEntity and returns them as a list;
 * PromDao_Impl.findPendingByFsbdvcode runs it through CoroutinesRoom.execute. call opens a cursor
 * on dao.database, resolves the 26 column indexes by name once, then maps each row in cursor
 * order. Afterwards it closes the cursor and releases the query in finally. Releasing returns the
 * query to Room's pool, so an instance may be called only once.
 */
package com.alnotec.mobile.data.local.dao

import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import com.alnotec.mobile.data.local.entity.PromEntity
import java.util.concurrent.Callable

/**
 * Keeps the DAO just for its database. The query comes already bound, and this object releases it
 * when call finishes.
 */
internal class PromFindPhotoByPathCallable(
  internal val dao: PromDao_Impl,
  internal val query: RoomSQLiteQuery,
) : Callable<List<PromEntity>> {
  override fun call(): List<PromEntity> {
    // Opening happens before try, so if opening throws, the finally cleanup is not reached for
    // this cursor.
    val _cursor = query(dao.database, query, false)
    try {
        // Indexes are resolved once, before the loop, and reused for every row.
        // getColumnIndexOrThrow fails fast if the table lacks any expected column.
        val _cursorIndexOfFsbdvcode = getColumnIndexOrThrow(_cursor, "fsbdvcode")
        val _cursorIndexOfWhcode = getColumnIndexOrThrow(_cursor, "whcode")
        val _cursorIndexOfNplat = getColumnIndexOrThrow(_cursor, "nplat")
        val _cursorIndexOfAboncode = getColumnIndexOrThrow(_cursor, "aboncode")
        val _cursorIndexOfNaim = getColumnIndexOrThrow(_cursor, "naim")
        val _cursorIndexOfAdres = getColumnIndexOrThrow(_cursor, "adres")
        val _cursorIndexOfWcode = getColumnIndexOrThrow(_cursor, "wcode")
        val _cursorIndexOfMesto = getColumnIndexOrThrow(_cursor, "mesto")
        val _cursorIndexOfFactnumb = getColumnIndexOrThrow(_cursor, "factnumb")
        val _cursorIndexOfDateset = getColumnIndexOrThrow(_cursor, "dateset")
        val _cursorIndexOfPreLastdate = getColumnIndexOrThrow(_cursor, "pre_lastdate")
        val _cursorIndexOfPreCurrcount = getColumnIndexOrThrow(_cursor, "pre_currcount")
        val _cursorIndexOfMaxLastdate = getColumnIndexOrThrow(_cursor, "max_lastdate")
        val _cursorIndexOfMaxCurrcount = getColumnIndexOrThrow(_cursor, "max_currcount")
        val _cursorIndexOfNewLastdate = getColumnIndexOrThrow(_cursor, "new_lastdate")
        val _cursorIndexOfNewCurrcount = getColumnIndexOrThrow(_cursor, "new_currcount")
        val _cursorIndexOfCurruser = getColumnIndexOrThrow(_cursor, "curruser")
        val _cursorIndexOfPeriod = getColumnIndexOrThrow(_cursor, "period")
        val _cursorIndexOfDdata = getColumnIndexOrThrow(_cursor, "ddata")
        val _cursorIndexOfUpload = getColumnIndexOrThrow(_cursor, "upload")
        val _cursorIndexOfNesnyt = getColumnIndexOrThrow(_cursor, "nesnyt")
        val _cursorIndexOfRemoteFilePhoto = getColumnIndexOrThrow(_cursor, "remote_file_photo")
        val _cursorIndexOfLocalFilePhoto = getColumnIndexOrThrow(_cursor, "local_file_photo")
        val _cursorIndexOfPhotoUpload = getColumnIndexOrThrow(_cursor, "photo_upload")
        val _cursorIndexOfIdreason = getColumnIndexOrThrow(_cursor, "idreason")
        val _cursorIndexOfEditable = getColumnIndexOrThrow(_cursor, "editable")
        // Sized from the cursor's row count, so the list is allocated once; an empty result
        // returns an empty list, not null.
        val _result = ArrayList<PromEntity>(_cursor.count)
        // moveToNext starts before the first row, so the loop visits every row exactly once, in
        // the order the query returned them.
        while (_cursor.moveToNext()) {
          val _item: PromEntity
          val _tmpFsbdvcode: String
          // Text columns have no isNull test before going into non-null locals, unlike the Long?
          // columns.
          _tmpFsbdvcode = _cursor.getString(_cursorIndexOfFsbdvcode)
          val _tmpWhcode: Int
          _tmpWhcode = _cursor.getInt(_cursorIndexOfWhcode)
          val _tmpNplat: Int
          _tmpNplat = _cursor.getInt(_cursorIndexOfNplat)
          val _tmpAboncode: Int
          _tmpAboncode = _cursor.getInt(_cursorIndexOfAboncode)
          val _tmpNaim: String
          _tmpNaim = _cursor.getString(_cursorIndexOfNaim)
          val _tmpAdres: String
          _tmpAdres = _cursor.getString(_cursorIndexOfAdres)
          val _tmpWcode: Int
          _tmpWcode = _cursor.getInt(_cursorIndexOfWcode)
          val _tmpMesto: String
          _tmpMesto = _cursor.getString(_cursorIndexOfMesto)
          val _tmpFactnumb: String
          _tmpFactnumb = _cursor.getString(_cursorIndexOfFactnumb)
          // isNull is checked before getLong because getLong has no null result; this keeps NULL
          // and 0 apart for the timestamp columns.
          val _tmpDateset: Long?
          if (_cursor.isNull(_cursorIndexOfDateset)) {
            _tmpDateset = null
          } else {
            _tmpDateset = _cursor.getLong(_cursorIndexOfDateset)
          }
          val _tmpPreLastdate: Long?
          if (_cursor.isNull(_cursorIndexOfPreLastdate)) {
            _tmpPreLastdate = null
          } else {
            _tmpPreLastdate = _cursor.getLong(_cursorIndexOfPreLastdate)
          }
          val _tmpPreCurrcount: Int
          _tmpPreCurrcount = _cursor.getInt(_cursorIndexOfPreCurrcount)
          val _tmpMaxLastdate: Long?
          if (_cursor.isNull(_cursorIndexOfMaxLastdate)) {
            _tmpMaxLastdate = null
          } else {
            _tmpMaxLastdate = _cursor.getLong(_cursorIndexOfMaxLastdate)
          }
          val _tmpMaxCurrcount: Int
          _tmpMaxCurrcount = _cursor.getInt(_cursorIndexOfMaxCurrcount)
          val _tmpNewLastdate: Long?
          if (_cursor.isNull(_cursorIndexOfNewLastdate)) {
            _tmpNewLastdate = null
          } else {
            _tmpNewLastdate = _cursor.getLong(_cursorIndexOfNewLastdate)
          }
          val _tmpNewCurrcount: Int
          // Read with plain getInt, so a NULL new_currcount appears as 0 in the entity. The DAO's
          // new_currcount >= 0 tests would take that 0 as a reading.
          _tmpNewCurrcount = _cursor.getInt(_cursorIndexOfNewCurrcount)
          val _tmpCurruser: String
          _tmpCurruser = _cursor.getString(_cursorIndexOfCurruser)
          val _tmpPeriod: Long?
          if (_cursor.isNull(_cursorIndexOfPeriod)) {
            _tmpPeriod = null
          } else {
            _tmpPeriod = _cursor.getLong(_cursorIndexOfPeriod)
          }
          val _tmpDdata: Long?
          if (_cursor.isNull(_cursorIndexOfDdata)) {
            _tmpDdata = null
          } else {
            _tmpDdata = _cursor.getLong(_cursorIndexOfDdata)
          }
          val _tmpUpload: Boolean
          val _tmp: Int
          // Integer flags map to true for any non-zero value, and the insert adapter writes only 1
          // or 0.
          _tmp = _cursor.getInt(_cursorIndexOfUpload)
          _tmpUpload = _tmp != 0
          val _tmpNesnyt: Boolean
          val _tmp_1: Int
          _tmp_1 = _cursor.getInt(_cursorIndexOfNesnyt)
          _tmpNesnyt = _tmp_1 != 0
          val _tmpRemoteFilePhoto: String
          _tmpRemoteFilePhoto = _cursor.getString(_cursorIndexOfRemoteFilePhoto)
          val _tmpLocalFilePhoto: String
          _tmpLocalFilePhoto = _cursor.getString(_cursorIndexOfLocalFilePhoto)
          val _tmpPhotoUpload: Boolean
          val _tmp_2: Int
          _tmp_2 = _cursor.getInt(_cursorIndexOfPhotoUpload)
          _tmpPhotoUpload = _tmp_2 != 0
          val _tmpIdreason: Int
          _tmpIdreason = _cursor.getInt(_cursorIndexOfIdreason)
          val _tmpEditable: Boolean
          val _tmp_3: Int
          _tmp_3 = _cursor.getInt(_cursorIndexOfEditable)
          _tmpEditable = _tmp_3 != 0
          // The argument order is positional and must stay aligned with
          // PromEntityInsertAdapter.bind and the entity's constructor.
          _item = PromEntity(_tmpFsbdvcode,_tmpWhcode,_tmpNplat,_tmpAboncode,_tmpNaim,_tmpAdres,_tmpWcode,_tmpMesto,_tmpFactnumb,_tmpDateset,_tmpPreLastdate,_tmpPreCurrcount,_tmpMaxLastdate,_tmpMaxCurrcount,_tmpNewLastdate,_tmpNewCurrcount,_tmpCurruser,_tmpPeriod,_tmpDdata,_tmpUpload,_tmpNesnyt,_tmpRemoteFilePhoto,_tmpLocalFilePhoto,_tmpPhotoUpload,_tmpIdreason,_tmpEditable)
          _result.add(_item)
        }
        // finally still runs after this return, so the cursor and query are freed on success and
        // on any exception raised while mapping.
        return _result
    } finally {
      _cursor.close()
      // After release, Room's pool may hand the same query object to another caller, so this
      // instance must not be called again.
      query.release()
    }
  }
}
