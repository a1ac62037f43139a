/*
 * Turns a PokazEntity into one row of tblPokaz by supplying the insert SQL and filling its 39
 * parameters from the entity's fields. The base EntityInsertionAdapter takes the SQL from
 * createQuery and calls bind for each entity before executing the statement. For that reason the
 * column list there and the parameter indices in bind must stay in step. The encoding mirrors the
 * two lookup callables: nullable Long fields become SQL NULL, flags become 1 or 0, and Int fields
 * are widened to Long.
 */
package com.alnotec.mobile.data.local.dao

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.alnotec.mobile.data.local.entity.PokazEntity

/**
 * Binds a [PokazEntity] into an INSERT OR REPLACE statement on `tblPokaz`.
 */
internal class PokazInsertAdapter(db: RoomDatabase) : EntityInsertionAdapter<PokazEntity>(db) {
    /**
     * With INSERT OR REPLACE, a row that collides with an existing one on a primary key or unique
     * constraint replaces it instead of failing, so saving an entity whose key already exists
     * overwrites that row. The column list fixes the parameter numbering: fsbdvcode is 1, dateset
     * is 4 and editable is 39.
     */
    protected override fun createQuery(): String {
        return ("INSERT OR REPLACE INTO `tblPokaz` (`fsbdvcode`,`conscode`,`wcode`,`dateset`"
                + ",`startcount`,`factnumb`,`pre_lastdate`,`pre_currcount`,`max_lastdate`,`max_currcount`"
                + ",`new_lastdate`,`new_currcount`,`pover`,`sledpover`,`curruser`,`period`,`ddata`,`upload`"
                + ",`nesnyt`,`remote_file_photo`,`local_file_photo`,`photo_upload`,`idreason`,`lkontr`"
                + ",`tmark`,`kdiam`,`class_name`,`tplomba`,`dborderI`,`deorderI`,`dborderII`,`deorderII`"
                + ",`photo_need`,`lpu`,`nmodem`,`lpuin`,`pu_lastdate`,`pu_currcount`,`editable`) VALUES"
                + " (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)")
    }

    /**
     * Parameter indices are 1-based and must match each column's position in createQuery. Adding a
     * column means updating both the SQL and every later index here.
     */
    protected override fun bind(statement: SupportSQLiteStatement, entity: PokazEntity) {
        statement.bindString(1, entity.fsbdvcode)
        // bindLong is the integer binder used here, so Int fields are widened with toLong and
        // their value is unchanged.
        statement.bindLong(2, entity.conscode.toLong())
        statement.bindLong(3, entity.wcode.toLong())
        // Nullable fields get an explicit bindNull, because bindLong needs a value. The lookup
        // callables turn that NULL back into null with isNull.
        if (entity.dateset == null) {
            statement.bindNull(4)
        } else {
            statement.bindLong(4, (entity.dateset).toLong())
        }
        statement.bindLong(5, entity.startcount.toLong())
        statement.bindString(6, entity.factnumb)
        if (entity.preLastdate == null) {
            statement.bindNull(7)
        } else {
            statement.bindLong(7, (entity.preLastdate).toLong())
        }
        statement.bindLong(8, entity.preCurrcount.toLong())
        if (entity.maxLastdate == null) {
            statement.bindNull(9)
        } else {
            statement.bindLong(9, (entity.maxLastdate).toLong())
        }
        statement.bindLong(10, entity.maxCurrcount.toLong())
        if (entity.newLastdate == null) {
            statement.bindNull(11)
        } else {
            statement.bindLong(11, (entity.newLastdate).toLong())
        }
        statement.bindLong(12, entity.newCurrcount.toLong())
        if (entity.pover == null) {
            statement.bindNull(13)
        } else {
            statement.bindLong(13, (entity.pover).toLong())
        }
        if (entity.sledpover == null) {
            statement.bindNull(14)
        } else {
            statement.bindLong(14, (entity.sledpover).toLong())
        }
        statement.bindString(15, entity.curruser)
        if (entity.period == null) {
            statement.bindNull(16)
        } else {
            statement.bindLong(16, (entity.period).toLong())
        }
        if (entity.ddata == null) {
            statement.bindNull(17)
        } else {
            statement.bindLong(17, (entity.ddata).toLong())
        }
        // Flags are written as 1 or 0. On read any non-zero value counts as true, so true written
        // here reads back as true.
        val _tmp: Int = if (entity.upload) 1 else 0
        statement.bindLong(18, _tmp.toLong())
        val _tmp_1: Int = if (entity.nesnyt) 1 else 0
        statement.bindLong(19, _tmp_1.toLong())
        statement.bindString(20, entity.remoteFilePhoto)
        statement.bindString(21, entity.localFilePhoto)
        val _tmp_2: Int = if (entity.photoUpload) 1 else 0
        statement.bindLong(22, _tmp_2.toLong())
        statement.bindLong(23, entity.idreason.toLong())
        val _tmp_3: Int = if (entity.lkontr) 1 else 0
        statement.bindLong(24, _tmp_3.toLong())
        statement.bindString(25, entity.tmark)
        statement.bindLong(26, entity.kdiam.toLong())
        statement.bindString(27, entity.className)
        statement.bindString(28, entity.tplomba)
        // The four order dates are bound independently, so each can be stored as NULL on its own.
        if (entity.dborderI == null) {
            statement.bindNull(29)
        } else {
            statement.bindLong(29, (entity.dborderI).toLong())
        }
        if (entity.deorderI == null) {
            statement.bindNull(30)
        } else {
            statement.bindLong(30, (entity.deorderI).toLong())
        }
        if (entity.dborderII == null) {
            statement.bindNull(31)
        } else {
            statement.bindLong(31, (entity.dborderII).toLong())
        }
        if (entity.deorderII == null) {
            statement.bindNull(32)
        } else {
            statement.bindLong(32, (entity.deorderII).toLong())
        }
        val _tmp_4: Int = if (entity.photoNeed) 1 else 0
        statement.bindLong(33, _tmp_4.toLong())
        val _tmp_5: Int = if (entity.lpu) 1 else 0
        statement.bindLong(34, _tmp_5.toLong())
        statement.bindString(35, entity.nmodem)
        val _tmp_6: Int = if (entity.lpuin) 1 else 0
        statement.bindLong(36, _tmp_6.toLong())
        if (entity.puLastdate == null) {
            statement.bindNull(37)
        } else {
            statement.bindLong(37, (entity.puLastdate).toLong())
        }
        statement.bindLong(38, entity.puCurrcount.toLong())
        val _tmp_7: Int = if (entity.editable) 1 else 0
        // editable is parameter 39, the last placeholder in the VALUES list.
        statement.bindLong(39, _tmp_7.toLong())
    }
}
