/*
 * Runs a prepared Room query on the DAO's database and turns every row of the result into a
 * PokazEntity, returning them as a list in cursor order. The DAO supplies only its database
 * handle, and the query arrives already built and bound, so this class never sees its SQL or
 * arguments. call() first looks up all 39 column indices by name. It then walks the cursor once,
 * reading each column with a type-specific getter and converting NULLs and integer flags before
 * calling the entity constructor. The cursor is closed on every path, while the query object stays
 * alive across calls on the same instance.
 */
package com.alnotec.mobile.data.local.dao

import android.database.Cursor
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import com.alnotec.mobile.data.local.entity.PokazEntity
import java.util.concurrent.Callable

/**
 * The Callable type parameter allows a null list, but call() narrows its return to a non-null
 * list. Callers of this class therefore always get a list, which is empty when no row matches.
 */
internal class FindByGroupCallable(dao: PokazDao_Impl, query: RoomSQLiteQuery) :
    Callable<MutableList<PokazEntity?>?> {
    /**
     * Used only for its __db handle, which is the database the query runs against.
     */
    private val dao: PokazDao_Impl
    /**
     * The already bound query, shared by every call() on this instance.
     */
    private val query: RoomSQLiteQuery

    /**
     * Copies the constructor parameters into the fields; nothing else is prepared until call()
     * runs.
     */
    init {
        this.dao = dao
        this.query = query
    }

    /**
     * Executes the query and builds one entity per row. Any exception from the query, a missing
     * column or a row conversion reaches the caller only after the cursor has been closed.
     */
    @Throws(Exception::class)
    override fun call(): MutableList<PokazEntity?> {
        // The false argument is passed straight to Room's query helper. The cursor returned here
        // is owned by this method and must be closed by it, which the finally block below does.
        val _cursor: Cursor = query(dao.__db, query, false)
        try {
            // All indices are resolved once before the loop rather than once per row.
            // getColumnIndexOrThrow throws if the result set lacks the named column, so a query
            // whose SELECT omits any of these 39 columns fails before a single row is read.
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
            // The list is sized from the row count so it does not grow while filling. With zero
            // rows the loop never runs and an empty list, not null, is returned.
            val _result: MutableList<PokazEntity?> = ArrayList<PokazEntity?>(_cursor.getCount())
            // moveToNext starts from before the first row, so the first call lands on row 0 and
            // the loop stops after the last row.
            while (_cursor.moveToNext()) {
                val _item: PokazEntity
                // Text columns are read without an isNull check into non-null locals. A NULL in
                // fsbdvcode or any other such column makes the assignment throw and aborts the
                // whole call.
                val _tmpFsbdvcode: String
                _tmpFsbdvcode = _cursor.getString(_cursorIndexOfFsbdvcode)
                val _tmpConscode: Int
                _tmpConscode = _cursor.getInt(_cursorIndexOfConscode)
                val _tmpWcode: Int
                _tmpWcode = _cursor.getInt(_cursorIndexOfWcode)
                // getLong cannot return null, so each nullable date or number column is tested
                // with isNull first. That check is what keeps a NULL column as null in the entity
                // instead of turning it into a number.
                val _tmpDateset: Long?
                if (_cursor.isNull(_cursorIndexOfDateset)) {
                    _tmpDateset = null
                } else {
                    _tmpDateset = _cursor.getLong(_cursorIndexOfDateset)
                }
                // Integer columns such as startcount have no null check and map straight to Int.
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
                // Flags are stored as integers, and any non-zero value counts as true: a stored 1
                // or 5 gives true, and only 0 gives false. The same rule applies below to nesnyt,
                // photo_upload, lkontr, photo_need, lpu, lpuin and editable.
                val _tmpUpload: Boolean
                val _tmp: Int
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
                val _tmpLkontr: Boolean
                val _tmp_3: Int
                _tmp_3 = _cursor.getInt(_cursorIndexOfLkontr)
                _tmpLkontr = _tmp_3 != 0
                val _tmpTmark: String
                _tmpTmark = _cursor.getString(_cursorIndexOfTmark)
                val _tmpKdiam: Int
                _tmpKdiam = _cursor.getInt(_cursorIndexOfKdiam)
                val _tmpClassName: String
                _tmpClassName = _cursor.getString(_cursorIndexOfClassName)
                val _tmpTplomba: String
                _tmpTplomba = _cursor.getString(_cursorIndexOfTplomba)
                // The four order date columns use the same null-preserving read as dateset, so
                // each may be null independently of the others.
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
                val _tmp_4: Int
                _tmp_4 = _cursor.getInt(_cursorIndexOfPhotoNeed)
                _tmpPhotoNeed = _tmp_4 != 0
                val _tmpLpu: Boolean
                val _tmp_5: Int
                _tmp_5 = _cursor.getInt(_cursorIndexOfLpu)
                _tmpLpu = _tmp_5 != 0
                val _tmpNmodem: String
                _tmpNmodem = _cursor.getString(_cursorIndexOfNmodem)
                val _tmpLpuin: Boolean
                val _tmp_6: Int
                _tmp_6 = _cursor.getInt(_cursorIndexOfLpuin)
                _tmpLpuin = _tmp_6 != 0
                val _tmpPuLastdate: Long?
                if (_cursor.isNull(_cursorIndexOfPuLastdate)) {
                    _tmpPuLastdate = null
                } else {
                    _tmpPuLastdate = _cursor.getLong(_cursorIndexOfPuLastdate)
                }
                val _tmpPuCurrcount: Int
                _tmpPuCurrcount = _cursor.getInt(_cursorIndexOfPuCurrcount)
                val _tmpEditable: Boolean
                val _tmp_7: Int
                _tmp_7 = _cursor.getInt(_cursorIndexOfEditable)
                _tmpEditable = _tmp_7 != 0
                // Arguments are passed by position, so their order must match the PokazEntity
                // constructor exactly. Two adjacent values of the same type swapped here would
                // still compile and silently land in the wrong fields.
                _item = PokazEntity(
                    _tmpFsbdvcode,
                    _tmpConscode,
                    _tmpWcode,
                    _tmpDateset,
                    _tmpStartcount,
                    _tmpFactnumb,
                    _tmpPreLastdate,
                    _tmpPreCurrcount,
                    _tmpMaxLastdate,
                    _tmpMaxCurrcount,
                    _tmpNewLastdate,
                    _tmpNewCurrcount,
                    _tmpPover,
                    _tmpSledpover,
                    _tmpCurruser,
                    _tmpPeriod,
                    _tmpDdata,
                    _tmpUpload,
                    _tmpNesnyt,
                    _tmpRemoteFilePhoto,
                    _tmpLocalFilePhoto,
                    _tmpPhotoUpload,
                    _tmpIdreason,
                    _tmpLkontr,
                    _tmpTmark,
                    _tmpKdiam,
                    _tmpClassName,
                    _tmpTplomba,
                    _tmpDborderI,
                    _tmpDeorderI,
                    _tmpDborderII,
                    _tmpDeorderII,
                    _tmpPhotoNeed,
                    _tmpLpu,
                    _tmpNmodem,
                    _tmpLpuin,
                    _tmpPuLastdate,
                    _tmpPuCurrcount,
                    _tmpEditable
                )
                // Rows are appended in cursor order, so any ORDER BY in the query carries through
                // to the list.
                _result.add(_item)
            }
            // Returning from inside try still runs the finally block, so the cursor is closed
            // before the caller receives the list.
            return _result
        } finally {
            // Only the cursor is closed here; the query object remains available for another
            // call().
            _cursor.close()
        }
    }

    /**
     * query.release() runs only when this object is collected, not at the end of call(). This lets
     * call() execute the same query more than once.
     */
    protected fun finalize() {
        query.release()
    }
}
