/*
 * Implements ProverkaDao: deleteAll empties the whole table for every fsbdvcode, and insertAll
 * writes the new summary rows through an INSERT OR REPLACE adapter. Each runs in its own
 * transaction, so replacing the summary means calling them in that order.
 */
package com.alnotec.mobile.data.local.dao

import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.alnotec.mobile.data.local.entity.ProverkaEntity

/**
 * Room access for tblProverka.
 */
public class ProverkaDao_Impl(
  private val __db: RoomDatabase,
) : ProverkaDao {
  /**
   * Twenty columns bound by position; a row that clashes on the key replaces the stored one.
   */
  private val __insertAdapterOfProverkaEntity = object : EntityInsertionAdapter<ProverkaEntity>(__db) {
    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `tblProverka` (`fsbdvcode`,`whcode`,`adres`,`gday`,`kolab`,`owm`,`m3`,`iwm_ab`,`nrm_ab`,`owm_ab`,`nrc_ab`,`iwm_prom`,`owm_prom`,`normativ`,`poteri_m3`,`poteri`,`ddata`,`max_lastdate`,`max_lastcount`,`max_currcount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    // Indexes 1..20 must follow the createQuery column list; ddata and maxLastdate are the
    // nullable dates, and all counts are Ints widened to Long.
    override fun bind(statement: SupportSQLiteStatement, entity: ProverkaEntity) {
      statement.bindString(1, entity.fsbdvcode)
      statement.bindLong(2, entity.whcode.toLong())
      statement.bindString(3, entity.adres)
      statement.bindLong(4, entity.gday.toLong())
      statement.bindLong(5, entity.kolab.toLong())
      statement.bindLong(6, entity.owm.toLong())
      statement.bindLong(7, entity.m3.toLong())
      statement.bindLong(8, entity.iwmAb.toLong())
      statement.bindLong(9, entity.nrmAb.toLong())
      statement.bindLong(10, entity.owmAb.toLong())
      statement.bindLong(11, entity.nrcAb.toLong())
      statement.bindLong(12, entity.iwmProm.toLong())
      statement.bindLong(13, entity.owmProm.toLong())
      statement.bindLong(14, entity.normativ.toLong())
      statement.bindLong(15, entity.poteriM3.toLong())
      statement.bindLong(16, entity.poteri.toLong())
      statement.bindLongOrNull(17, entity.ddata)
      statement.bindLongOrNull(18, entity.maxLastdate)
      statement.bindLong(19, entity.maxLastcount.toLong())
      statement.bindLong(20, entity.maxCurrcount.toLong())
    }
  }

  /**
   * No WHERE clause, so rows of every fsbdvcode go; deleteAll's empty binder has nothing to bind.
   */
  private val __preparedStmtOfDeleteAll = sharedStatement(__db, "DELETE FROM tblProverka")

  public override suspend fun deleteAll() =
      CoroutinesRoom.execute(__db, true, writeCallable(__db, __preparedStmtOfDeleteAll) {})

  public override suspend fun insertAll(items: List<ProverkaEntity>) =
      CoroutinesRoom.execute(__db, true, insertCallable(__db, __insertAdapterOfProverkaEntity, items))
}
