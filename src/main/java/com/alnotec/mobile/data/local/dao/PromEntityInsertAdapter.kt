/*
 * Binds a PromEntity to an INSERT OR REPLACE into tblProm with 26 placeholders;
 * PromDao_Impl.insertAll writes through it. EntityInsertionAdapter compiles createQuery and calls
 * bind once per entity, so each placeholder number here must match the position of its column in
 * the SQL.
 */
package com.alnotec.mobile.data.local.dao

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.alnotec.mobile.data.local.entity.PromEntity

/**
 * Receives the RoomDatabase so that its base class can prepare and reuse the compiled statement.
 */
internal class PromEntityInsertAdapter(
  database: RoomDatabase,
) : EntityInsertionAdapter<PromEntity>(database) {
  /**
   * OR REPLACE removes any existing row that conflicts on a unique or primary key and then inserts
   * the new one, so re-inserting an entity overwrites the old row instead of failing.
   */
  public final override fun createQuery(): String = "INSERT OR REPLACE INTO `tblProm` (`fsbdvcode`,`whcode`,`nplat`,`aboncode`,`naim`,`adres`,`wcode`,`mesto`,`factnumb`,`dateset`,`pre_lastdate`,`pre_currcount`,`max_lastdate`,`max_currcount`,`new_lastdate`,`new_currcount`,`curruser`,`period`,`ddata`,`upload`,`nesnyt`,`remote_file_photo`,`local_file_photo`,`photo_upload`,`idreason`,`editable`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  public final override fun bind(statement: SupportSQLiteStatement, entity: PromEntity) {
    statement.bindString(1, entity.fsbdvcode)
    statement.bindLong(2, entity.whcode.toLong())
    statement.bindLong(3, entity.nplat.toLong())
    statement.bindLong(4, entity.aboncode.toLong())
    statement.bindString(5, entity.naim)
    statement.bindString(6, entity.adres)
    statement.bindLong(7, entity.wcode.toLong())
    statement.bindString(8, entity.mesto)
    statement.bindString(9, entity.factnumb)
    // A null Kotlin value binds SQL NULL, which the read paths turn back into null through their
    // isNull tests.
    val _tmpDateset: Long? = entity.dateset
    if (_tmpDateset == null) {
      statement.bindNull(10)
    } else {
      statement.bindLong(10, _tmpDateset)
    }
    val _tmpPreLastdate: Long? = entity.preLastdate
    if (_tmpPreLastdate == null) {
      statement.bindNull(11)
    } else {
      statement.bindLong(11, _tmpPreLastdate)
    }
    statement.bindLong(12, entity.preCurrcount.toLong())
    val _tmpMaxLastdate: Long? = entity.maxLastdate
    if (_tmpMaxLastdate == null) {
      statement.bindNull(13)
    } else {
      statement.bindLong(13, _tmpMaxLastdate)
    }
    statement.bindLong(14, entity.maxCurrcount.toLong())
    val _tmpNewLastdate: Long? = entity.newLastdate
    if (_tmpNewLastdate == null) {
      statement.bindNull(15)
    } else {
      statement.bindLong(15, _tmpNewLastdate)
    }
    statement.bindLong(16, entity.newCurrcount.toLong())
    statement.bindString(17, entity.curruser)
    val _tmpPeriod: Long? = entity.period
    if (_tmpPeriod == null) {
      statement.bindNull(18)
    } else {
      statement.bindLong(18, _tmpPeriod)
    }
    val _tmpDdata: Long? = entity.ddata
    if (_tmpDdata == null) {
      statement.bindNull(19)
    } else {
      statement.bindLong(19, _tmpDdata)
    }
    // Booleans bind as 1 or 0, the exact values the DAO's filters compare against (upload = 0,
    // photo_upload = 1, editable = 1).
    val _tmp: Int = if (entity.upload) 1 else 0
    statement.bindLong(20, _tmp.toLong())
    val _tmp_1: Int = if (entity.nesnyt) 1 else 0
    statement.bindLong(21, _tmp_1.toLong())
    statement.bindString(22, entity.remoteFilePhoto)
    statement.bindString(23, entity.localFilePhoto)
    val _tmp_2: Int = if (entity.photoUpload) 1 else 0
    statement.bindLong(24, _tmp_2.toLong())
    statement.bindLong(25, entity.idreason.toLong())
    val _tmp_3: Int = if (entity.editable) 1 else 0
    statement.bindLong(26, _tmp_3.toLong())
  }
}
