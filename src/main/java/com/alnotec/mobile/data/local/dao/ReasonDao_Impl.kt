/*
 * Implements ReasonDao over Room: getAll reads every reason by idreason, insertAll overwrites
 * reasons with a matching key, deleteAll clears the table, and replaceAll runs the last two as one
 * unit.
 */
package com.alnotec.mobile.data.local.dao

import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteStatement
import com.alnotec.mobile.data.local.entity.ReasonEntity

/**
 * Room access for tblReason.
 */
public class ReasonDao_Impl(
  private val __db: RoomDatabase,
) : ReasonDao {
  /**
   * Two columns; a reason whose idreason is already stored gets the new text.
   */
  private val __insertAdapterOfReasonEntity = object : EntityInsertionAdapter<ReasonEntity>(__db) {
    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `tblReason` (`idreason`,`sreason`) VALUES (?,?)"

    override fun bind(statement: SupportSQLiteStatement, entity: ReasonEntity) {
      statement.bindLong(1, entity.idreason.toLong())
      statement.bindString(2, entity.sreason)
    }
  }

  private val __preparedStmtOfDeleteAll = sharedStatement(__db, "DELETE FROM tblReason")

  public override suspend fun getAll(): List<ReasonEntity> {
    // Sorted by idreason, so the list order stays the same between calls; an empty table gives an
    // empty list.
    val _statement = RoomSQLiteQuery.acquire("SELECT idreason, sreason FROM tblReason ORDER BY idreason", 0)
    return CoroutinesRoom.execute(__db, false, createCancellationSignal(), readCallable(__db, _statement) { c ->
      c.rows { ReasonEntity(it.getInt(0), it.getString(1)) }
    })
  }

  public override suspend fun insertAll(reasons: List<ReasonEntity>) =
      CoroutinesRoom.execute(__db, true, insertCallable(__db, __insertAdapterOfReasonEntity, reasons))

  /**
   * Called alone, deleteAll commits an empty table before any insertAll; inside replaceAll both
   * commit together.
   */
  public override suspend fun deleteAll() =
      CoroutinesRoom.execute(__db, true, writeCallable(__db, __preparedStmtOfDeleteAll) {})

  // The delete and the insert run in one transaction, so a failed insert keeps the old list.
  public override suspend fun replaceAll(reasons: List<ReasonEntity>) =
      __db.withTransaction { super.replaceAll(reasons) }
}
