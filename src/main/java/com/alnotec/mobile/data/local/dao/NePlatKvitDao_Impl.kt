/*
 * Implements NePlatKvitDao over Room for debtor rows grouped per inspector by fsbdvcode. Replacing
 * an inspector's list takes deleteAll for that fsbdvcode and then insertAll; each call runs in its
 * own transaction. getAll reads one inspector's rows sorted for walking the streets, and
 * updateNotes and updateState change fields of stored rows in place by conscode. Every statement
 * is compiled once per instance and shared between calls.
 */
package com.alnotec.mobile.data.local.dao

import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement
import com.alnotec.mobile.data.local.entity.NePlatKvitEntity

/**
 * Room access for tblNePlatKvit.
 */
public class NePlatKvitDao_Impl(
  private val __db: RoomDatabase,
) : NePlatKvitDao {
  /**
   * INSERT OR REPLACE over 24 columns; to_ is the column behind the entity's to field. A key clash
   * replaces the whole row, notes and state_row included, so local edits on a debtor are
   * overwritten by the values in the new entity.
   */
  private val __insertAdapterOfNePlatKvitEntity = object : EntityInsertionAdapter<NePlatKvitEntity>(__db) {
    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `tblNePlatKvit` (`fsbdvcode`,`conscode`,`strtname`,`house`,`apartm`,`sect`,`consname`,`dolg`,`peni`,`dolgowm`,`gv`,`to_`,`prostoy`,`nrc`,`seti`,`svarka`,`pps`,`koplate`,`ostatok`,`pdate`,`summa`,`ddata`,`notes`,`state_row`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    // Indexes 1..24 follow the createQuery column order; pdate and ddata are the nullable dates,
    // every other number is an Int widened to Long.
    override fun bind(statement: SupportSQLiteStatement, entity: NePlatKvitEntity) {
      statement.bindString(1, entity.fsbdvcode)
      statement.bindLong(2, entity.conscode.toLong())
      statement.bindString(3, entity.strtname)
      statement.bindString(4, entity.house)
      statement.bindLong(5, entity.apartm.toLong())
      statement.bindString(6, entity.sect)
      statement.bindString(7, entity.consname)
      statement.bindLong(8, entity.dolg.toLong())
      statement.bindLong(9, entity.peni.toLong())
      statement.bindLong(10, entity.dolgowm.toLong())
      statement.bindLong(11, entity.gv.toLong())
      statement.bindLong(12, entity.to.toLong())
      statement.bindLong(13, entity.prostoy.toLong())
      statement.bindLong(14, entity.nrc.toLong())
      statement.bindLong(15, entity.seti.toLong())
      statement.bindLong(16, entity.svarka.toLong())
      statement.bindLong(17, entity.pps.toLong())
      statement.bindLong(18, entity.koplate.toLong())
      statement.bindLong(19, entity.ostatok.toLong())
      statement.bindLongOrNull(20, entity.pdate)
      statement.bindLong(21, entity.summa.toLong())
      statement.bindLongOrNull(22, entity.ddata)
      statement.bindString(23, entity.notes)
      statement.bindLong(24, entity.stateRow.toLong())
    }
  }

  /**
   * Deletes only the given inspector's rows; rows of other fsbdvcode values stay.
   */
  private val __preparedStmtOfDeleteAll = sharedStatement(__db, "DELETE FROM tblNePlatKvit WHERE fsbdvcode = ?")

  public override suspend fun deleteAll(fsbdvcode: String) =
      CoroutinesRoom.execute(__db, true, writeCallable(__db, __preparedStmtOfDeleteAll) { it.bindString(1, fsbdvcode) })

  /**
   * The whole list goes through one callable inside one transaction, so a row that throws rolls
   * back the batch.
   */
  public override suspend fun insertAll(items: List<NePlatKvitEntity>) =
      CoroutinesRoom.execute(__db, true, insertCallable(__db, __insertAdapterOfNePlatKvitEntity, items))

  /**
   * Matches on conscode alone, so every row with that conscode is changed whatever its fsbdvcode;
   * an unknown conscode changes nothing.
   */
  private val __preparedStmtOfUpdateNotes =
      sharedStatement(__db, "UPDATE tblNePlatKvit SET notes = ? WHERE conscode = ?")

  /**
   * Same conscode-only match as the notes update, but notes and state_row are set in one statement
   * and cannot get out of step.
   */
  private val __preparedStmtOfUpdateState =
      sharedStatement(__db, "UPDATE tblNePlatKvit SET notes = ?, state_row = ? WHERE conscode = ?")

  /**
   * The sort mixes types: house is text, so house "10" comes before "9", while apartm is an
   * integer, so flat 9 comes before flat 10.
   */
  public override suspend fun getAll(fsbdvcode: String): List<NePlatKvitEntity> {
    val _statement = RoomSQLiteQuery.acquire(
        "SELECT * FROM tblNePlatKvit WHERE fsbdvcode = ? ORDER BY strtname, house, apartm", 1)
    _statement.bindString(1, fsbdvcode)
    return CoroutinesRoom.execute(__db, false, android.os.CancellationSignal(), readCallable(__db, _statement) { c ->
      c.rows {
        // Columns are found by name, so the column order of SELECT * does not matter; a column
        // absent from the table throws.
        NePlatKvitEntity(
            fsbdvcode = it.getString(it.getColumnIndexOrThrow("fsbdvcode")),
            conscode = it.getInt(it.getColumnIndexOrThrow("conscode")),
            strtname = it.getString(it.getColumnIndexOrThrow("strtname")),
            house = it.getString(it.getColumnIndexOrThrow("house")),
            apartm = it.getInt(it.getColumnIndexOrThrow("apartm")),
            sect = it.getString(it.getColumnIndexOrThrow("sect")),
            consname = it.getString(it.getColumnIndexOrThrow("consname")),
            dolg = it.getInt(it.getColumnIndexOrThrow("dolg")),
            peni = it.getInt(it.getColumnIndexOrThrow("peni")),
            dolgowm = it.getInt(it.getColumnIndexOrThrow("dolgowm")),
            gv = it.getInt(it.getColumnIndexOrThrow("gv")),
            to = it.getInt(it.getColumnIndexOrThrow("to_")),
            prostoy = it.getInt(it.getColumnIndexOrThrow("prostoy")),
            nrc = it.getInt(it.getColumnIndexOrThrow("nrc")),
            seti = it.getInt(it.getColumnIndexOrThrow("seti")),
            svarka = it.getInt(it.getColumnIndexOrThrow("svarka")),
            pps = it.getInt(it.getColumnIndexOrThrow("pps")),
            koplate = it.getInt(it.getColumnIndexOrThrow("koplate")),
            ostatok = it.getInt(it.getColumnIndexOrThrow("ostatok")),
            pdate = it.longOrNull(it.getColumnIndexOrThrow("pdate")),
            summa = it.getInt(it.getColumnIndexOrThrow("summa")),
            ddata = it.longOrNull(it.getColumnIndexOrThrow("ddata")),
            notes = it.getString(it.getColumnIndexOrThrow("notes")),
            stateRow = it.getInt(it.getColumnIndexOrThrow("state_row")),
        )
      }
    })
  }

  public override suspend fun updateNotes(conscode: Int, notes: String) =
      CoroutinesRoom.execute(__db, true, writeCallable(__db, __preparedStmtOfUpdateNotes) {
        it.bindString(1, notes)
        it.bindLong(2, conscode.toLong())
      })

  public override suspend fun updateState(conscode: Int, notes: String, stateRow: Int) =
      CoroutinesRoom.execute(__db, true, writeCallable(__db, __preparedStmtOfUpdateState) {
        it.bindString(1, notes)
        it.bindLong(2, stateRow.toLong())
        it.bindLong(3, conscode.toLong())
      })
}
