/*
 * Implements PokazHistoryDao: one shared DELETE, run in a transaction, removes rows whose period
 * is below the given value; rows with a NULL period never match and stay.
 */
package com.alnotec.mobile.data.local.dao

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase

/**
 * Room access for tblPokazHistory.
 */
public class PokazHistoryDao_Impl(
  private val __db: RoomDatabase,
) : PokazHistoryDao {
  private val __preparedStmtOfDeleteOldPeriods =
      sharedStatement(__db, "DELETE FROM tblPokazHistory WHERE period < ?")

  public override suspend fun deleteOldPeriods(period: Long) =
      CoroutinesRoom.execute(__db, true, writeCallable(__db, __preparedStmtOfDeleteOldPeriods) {
        it.bindLong(1, period)
      })
}
