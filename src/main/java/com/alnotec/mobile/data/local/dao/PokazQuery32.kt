/*
 * Executes a prepared Room query on the database that PokazDao_Impl exposes and builds one
 * PokazEntity from each result row, returning the collected rows as a list. Being a Callable, the
 * class does all its work in call(), so whatever accepts a Callable can run it. It first looks up
 * every column index by name and then walks the rows, reading each field with a type-specific
 * getter, checking nullable numbers for SQL NULL and turning integer flags into booleans. After
 * the cursor is open, the finally block closes it and releases the query on both success and
 * failure.
 */
package com.alnotec.mobile.data.local.dao

import android.database.Cursor
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import com.alnotec.mobile.data.local.entity.PokazEntity
import java.util.ArrayList
import java.util.concurrent.Callable

/**
 * Keeps the DAO just for its __db and keeps the query to run; call() releases that query, so each
 * instance is meant for one call.
 */
public class PokazQuery32(
  private val __dao: PokazDao_Impl,
  private val __query: RoomSQLiteQuery,
) : Callable<Any> {
  /**
   * Its declared type is Any, yet it always hands back a MutableList<PokazEntity>, which callers
   * must cast to use.
   */
  override fun call(): Any {
    // When the query itself fails to open a cursor, control never reaches the try below, so there
    // is nothing to close or release for this call.
    val _cursor: Cursor = query(__dao.__db, __query, false)
    // The try guards the column lookups and the row loop, so an exception in either still ends in
    // the finally block.
    try {
      // Each lookup is by column name, so SELECT order is irrelevant, but all 39 names must match
      // exactly, letter case included; if one is absent the lookup throws and no rows are mapped.
      val _cursorIndexOfFsbdvcode: Int = getColumnIndexOrThrow(_cursor, "fsbdvcode")
      val _cursorIndexOfConscode: Int = getColumnIndexOrThrow(_cursor, "conscode")
      val _cursorIndexOfWcode: Int = getColumnIndexOrThrow(_cursor, "wcode")
      val _cursorIndexOfDateset: Int = getColumnIndexOrThrow(_cursor, "dateset")
      val _cursorIndexOfStartcount: Int = getColumnIndexOrThrow(_cursor, "startcount")
      val _cursorIndexOfFactnumb: Int = getColumnIndexOrThrow(_cursor, "factnumb")
      val _cursorIndexOfPreLastdate: Int = getColumnIndexOrThrow(_cursor, "pre_lastdate")
      val _cursorIndexOfPreCurrcount: Int = getColumnIndexOrThrow(_cursor, "pre_currcount")
      val _cursorIndexOfMaxLastdate: Int = getColumnIndexOrThrow(_cursor, "max_lastdate")
      val _cursorIndexOfMaxCurrcount: Int = getColumnIndexOrThrow(_cursor, "max_currcount")
      val _cursorIndexOfNewLastdate: Int = getColumnIndexOrThrow(_cursor, "new_lastdate")
      val _cursorIndexOfNewCurrcount: Int = getColumnIndexOrThrow(_cursor, "new_currcount")
      val _cursorIndexOfPover: Int = getColumnIndexOrThrow(_cursor, "pover")
      val _cursorIndexOfSledpover: Int = getColumnIndexOrThrow(_cursor, "sledpover")
      val _cursorIndexOfCurruser: Int = getColumnIndexOrThrow(_cursor, "curruser")
      val _cursorIndexOfPeriod: Int = getColumnIndexOrThrow(_cursor, "period")
      val _cursorIndexOfDdata: Int = getColumnIndexOrThrow(_cursor, "ddata")
      val _cursorIndexOfUpload: Int = getColumnIndexOrThrow(_cursor, "upload")
      val _cursorIndexOfNesnyt: Int = getColumnIndexOrThrow(_cursor, "nesnyt")
      val _cursorIndexOfRemoteFilePhoto: Int = getColumnIndexOrThrow(_cursor, "remote_file_photo")
      val _cursorIndexOfLocalFilePhoto: Int = getColumnIndexOrThrow(_cursor, "local_file_photo")
      val _cursorIndexOfPhotoUpload: Int = getColumnIndexOrThrow(_cursor, "photo_upload")
      val _cursorIndexOfIdreason: Int = getColumnIndexOrThrow(_cursor, "idreason")
      val _cursorIndexOfLkontr: Int = getColumnIndexOrThrow(_cursor, "lkontr")
      val _cursorIndexOfTmark: Int = getColumnIndexOrThrow(_cursor, "tmark")
      val _cursorIndexOfKdiam: Int = getColumnIndexOrThrow(_cursor, "kdiam")
      val _cursorIndexOfClassName: Int = getColumnIndexOrThrow(_cursor, "class_name")
      val _cursorIndexOfTplomba: Int = getColumnIndexOrThrow(_cursor, "tplomba")
      val _cursorIndexOfDborderI: Int = getColumnIndexOrThrow(_cursor, "dborderI")
      val _cursorIndexOfDeorderI: Int = getColumnIndexOrThrow(_cursor, "deorderI")
      val _cursorIndexOfDborderII: Int = getColumnIndexOrThrow(_cursor, "dborderII")
      val _cursorIndexOfDeorderII: Int = getColumnIndexOrThrow(_cursor, "deorderII")
      val _cursorIndexOfPhotoNeed: Int = getColumnIndexOrThrow(_cursor, "photo_need")
      val _cursorIndexOfLpu: Int = getColumnIndexOrThrow(_cursor, "lpu")
      val _cursorIndexOfNmodem: Int = getColumnIndexOrThrow(_cursor, "nmodem")
      val _cursorIndexOfLpuin: Int = getColumnIndexOrThrow(_cursor, "lpuin")
      val _cursorIndexOfPuLastdate: Int = getColumnIndexOrThrow(_cursor, "pu_lastdate")
      val _cursorIndexOfPuCurrcount: Int = getColumnIndexOrThrow(_cursor, "pu_currcount")
      val _cursorIndexOfEditable: Int = getColumnIndexOrThrow(_cursor, "editable")
      // Sized from the cursor's row count up front; for an empty result the loop is skipped and an
      // empty list comes back.
      val _result: MutableList<PokazEntity> = ArrayList<PokazEntity>(_cursor.getCount())
      // Starting before the first row, each moveToNext() advances one row and returns false once
      // past the last, ending the loop.
      while (_cursor.moveToNext()) {
        val _item: PokazEntity
        // Text columns are read without an isNull check into non-null String values, so each row
        // needs text in them.
        val _tmpFsbdvcode: String
        _tmpFsbdvcode = _cursor.getString(_cursorIndexOfFsbdvcode)
        val _tmpConscode: Int
        // Integer columns read with getInt also skip the isNull check; a stored NULL arrives as a
        // number, not as null.
        _tmpConscode = _cursor.getInt(_cursorIndexOfConscode)
        val _tmpWcode: Int
        _tmpWcode = _cursor.getInt(_cursorIndexOfWcode)
        // Since getLong cannot signal SQL NULL, isNull is checked first so a NULL becomes null
        // here and is never mistaken for 0.
        val _tmpDateset: Long?
        if (_cursor.isNull(_cursorIndexOfDateset)) {
          _tmpDateset = null
        } else {
          // Only taken when a value is present; a stored 1700000000 stays 1700000000.
          _tmpDateset = _cursor.getLong(_cursorIndexOfDateset)
        }
        val _tmpStartcount: Int
        _tmpStartcount = _cursor.getInt(_cursorIndexOfStartcount)
        val _tmpFactnumb: String
        _tmpFactnumb = _cursor.getString(_cursorIndexOfFactnumb)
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
        _tmpNewCurrcount = _cursor.getInt(_cursorIndexOfNewCurrcount)
        val _tmpPover: Long?
        if (_cursor.isNull(_cursorIndexOfPover)) {
          _tmpPover = null
        } else {
          _tmpPover = _cursor.getLong(_cursorIndexOfPover)
        }
        val _tmpSledpover: Long?
        if (_cursor.isNull(_cursorIndexOfSledpover)) {
          _tmpSledpover = null
        } else {
          _tmpSledpover = _cursor.getLong(_cursorIndexOfSledpover)
        }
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
        // Flags are integers in the table: 0 maps to false and any non-zero value, such as 1 or 2,
        // maps to true.
        _tmpUpload = _cursor.getInt(_cursorIndexOfUpload) != 0
        val _tmpNesnyt: Boolean
        _tmpNesnyt = _cursor.getInt(_cursorIndexOfNesnyt) != 0
        val _tmpRemoteFilePhoto: String
        _tmpRemoteFilePhoto = _cursor.getString(_cursorIndexOfRemoteFilePhoto)
        val _tmpLocalFilePhoto: String
        _tmpLocalFilePhoto = _cursor.getString(_cursorIndexOfLocalFilePhoto)
        val _tmpPhotoUpload: Boolean
        _tmpPhotoUpload = _cursor.getInt(_cursorIndexOfPhotoUpload) != 0
        val _tmpIdreason: Int
        _tmpIdreason = _cursor.getInt(_cursorIndexOfIdreason)
        val _tmpLkontr: Boolean
        _tmpLkontr = _cursor.getInt(_cursorIndexOfLkontr) != 0
        val _tmpTmark: String
        _tmpTmark = _cursor.getString(_cursorIndexOfTmark)
        val _tmpKdiam: Int
        _tmpKdiam = _cursor.getInt(_cursorIndexOfKdiam)
        val _tmpClassName: String
        _tmpClassName = _cursor.getString(_cursorIndexOfClassName)
        val _tmpTplomba: String
        _tmpTplomba = _cursor.getString(_cursorIndexOfTplomba)
        val _tmpDborderI: Long?
        if (_cursor.isNull(_cursorIndexOfDborderI)) {
          _tmpDborderI = null
        } else {
          _tmpDborderI = _cursor.getLong(_cursorIndexOfDborderI)
        }
        val _tmpDeorderI: Long?
        if (_cursor.isNull(_cursorIndexOfDeorderI)) {
          _tmpDeorderI = null
        } else {
          _tmpDeorderI = _cursor.getLong(_cursorIndexOfDeorderI)
        }
        val _tmpDborderII: Long?
        if (_cursor.isNull(_cursorIndexOfDborderII)) {
          _tmpDborderII = null
        } else {
          _tmpDborderII = _cursor.getLong(_cursorIndexOfDborderII)
        }
        val _tmpDeorderII: Long?
        if (_cursor.isNull(_cursorIndexOfDeorderII)) {
          _tmpDeorderII = null
        } else {
          _tmpDeorderII = _cursor.getLong(_cursorIndexOfDeorderII)
        }
        val _tmpPhotoNeed: Boolean
        _tmpPhotoNeed = _cursor.getInt(_cursorIndexOfPhotoNeed) != 0
        val _tmpLpu: Boolean
        _tmpLpu = _cursor.getInt(_cursorIndexOfLpu) != 0
        val _tmpNmodem: String
        _tmpNmodem = _cursor.getString(_cursorIndexOfNmodem)
        val _tmpLpuin: Boolean
        _tmpLpuin = _cursor.getInt(_cursorIndexOfLpuin) != 0
        val _tmpPuLastdate: Long?
        if (_cursor.isNull(_cursorIndexOfPuLastdate)) {
          _tmpPuLastdate = null
        } else {
          _tmpPuLastdate = _cursor.getLong(_cursorIndexOfPuLastdate)
        }
        val _tmpPuCurrcount: Int
        _tmpPuCurrcount = _cursor.getInt(_cursorIndexOfPuCurrcount)
        val _tmpEditable: Boolean
        _tmpEditable = _cursor.getInt(_cursorIndexOfEditable) != 0
        // Values go in by position, so this list must follow PokazEntity's constructor order
        // exactly; a new column needs its own index lookup, read and place here.
        _item = PokazEntity(_tmpFsbdvcode,_tmpConscode,_tmpWcode,_tmpDateset,_tmpStartcount,_tmpFactnumb,_tmpPreLastdate,_tmpPreCurrcount,_tmpMaxLastdate,_tmpMaxCurrcount,_tmpNewLastdate,_tmpNewCurrcount,_tmpPover,_tmpSledpover,_tmpCurruser,_tmpPeriod,_tmpDdata,_tmpUpload,_tmpNesnyt,_tmpRemoteFilePhoto,_tmpLocalFilePhoto,_tmpPhotoUpload,_tmpIdreason,_tmpLkontr,_tmpTmark,_tmpKdiam,_tmpClassName,_tmpTplomba,_tmpDborderI,_tmpDeorderI,_tmpDborderII,_tmpDeorderII,_tmpPhotoNeed,_tmpLpu,_tmpNmodem,_tmpLpuin,_tmpPuLastdate,_tmpPuCurrcount,_tmpEditable)
        _result.add(_item)
      }
      // Returning from inside try still runs finally, so the cursor is closed and the query
      // released before the caller gets the list.
      return _result
    } finally {
      // Releases the cursor's database resources; the list holds the extracted values, so it is
      // unaffected.
      _cursor.close()
      // Gives the RoomSQLiteQuery back to Room, which is why this instance is not meant to be
      // called a second time.
      __query.release()
    }
  }
}
