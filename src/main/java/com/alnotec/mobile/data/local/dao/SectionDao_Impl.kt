/*
 * Implements SectionDao over Room for the saved account: insert writes the whole row, getSection
 * reads the newest row back, and updateStayLogged changes one flag on a stored row. Reads run
 * outside a transaction, writes inside one.
 */
package com.alnotec.mobile.data.local.dao

import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.db.SupportSQLiteStatement
import com.alnotec.mobile.data.local.entity.SectionEntity

/**
 * Room access for tblSECTION.
 */
public class SectionDao_Impl(
  private val __db: RoomDatabase,
) : SectionDao {
  /**
   * INSERT OR REPLACE: saving an account again with the same fsbdvcode overwrites every column,
   * stay_logged included, with the entity's values.
   */
  private val __insertAdapterOfSectionEntity = object : EntityInsertionAdapter<SectionEntity>(__db) {
    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `tblSECTION` (`fsbdvcode`,`sbdvcode`,`chiefname`,`psw`,`imei`,`sn`,`nmodel`,`reg_date`,`period`,`stay_logged`) VALUES (?,?,?,?,?,?,?,?,?,?)"

    // regDate and period are the nullable fields; stayLogged is stored through bindBoolean.
    override fun bind(statement: SupportSQLiteStatement, entity: SectionEntity) {
      statement.bindString(1, entity.fsbdvcode)
      statement.bindString(2, entity.sbdvcode)
      statement.bindString(3, entity.chiefname)
      statement.bindString(4, entity.psw)
      statement.bindString(5, entity.imei)
      statement.bindString(6, entity.sn)
      statement.bindString(7, entity.nmodel)
      statement.bindLongOrNull(8, entity.regDate)
      statement.bindLongOrNull(9, entity.period)
      statement.bindBoolean(10, entity.stayLogged)
    }
  }

  /**
   * Matches only by fsbdvcode; when no row has it, nothing changes and no row is created.
   */
  private val __preparedStmtOfUpdateStayLogged: SharedSQLiteStatement =
      sharedStatement(__db, "UPDATE tblSECTION SET stay_logged = ? WHERE fsbdvcode = ?")

  public override suspend fun getSection(): SectionEntity? {
    // The table holds one account; with several rows, the most recently inserted one comes back.
    val _statement = RoomSQLiteQuery.acquire("SELECT * FROM tblSECTION ORDER BY rowid DESC LIMIT 1", 0)
    // An empty table gives null instead of throwing; columns are read by name, so the order of
    // SELECT * does not matter.
    return CoroutinesRoom.execute(__db, false, createCancellationSignal(), readCallable(__db, _statement) { c ->
      if (!c.moveToFirst()) return@readCallable null
      SectionEntity(
        c.getString(getColumnIndexOrThrow(c, "fsbdvcode")),
        c.getString(getColumnIndexOrThrow(c, "sbdvcode")),
        c.getString(getColumnIndexOrThrow(c, "chiefname")),
        c.getString(getColumnIndexOrThrow(c, "psw")),
        c.getString(getColumnIndexOrThrow(c, "imei")),
        c.getString(getColumnIndexOrThrow(c, "sn")),
        c.getString(getColumnIndexOrThrow(c, "nmodel")),
        c.longOrNull(getColumnIndexOrThrow(c, "reg_date")),
        c.longOrNull(getColumnIndexOrThrow(c, "period")),
        c.getInt(getColumnIndexOrThrow(c, "stay_logged")) != 0,
      )
    })
  }

  public override suspend fun insert(section: SectionEntity) =
      CoroutinesRoom.execute(__db, true, insertCallable(__db, __insertAdapterOfSectionEntity, listOf(section)))

  public override suspend fun updateStayLogged(fsbdvcode: String, stayLogged: Boolean) =
      CoroutinesRoom.execute(__db, true, writeCallable(__db, __preparedStmtOfUpdateStayLogged) {
        // Bindings follow the SQL: the flag first, then the fsbdvcode of the WHERE clause.
        it.bindBoolean(1, stayLogged)
        it.bindString(2, fsbdvcode)
      })
}
