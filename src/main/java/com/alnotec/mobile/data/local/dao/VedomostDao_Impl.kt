package com.alnotec.mobile.data.local.dao

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.newStringBuilder
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteStatement
import com.alnotec.mobile.data.local.entity.VedomostEntity

/**
 * Room access for tblVedomost. Dates are epoch ms; the flag columns hold 0 or 1.
 */
public class VedomostDao_Impl(
  private val __db: RoomDatabase,
) : VedomostDao {
  private val __insertAdapterOfVedomostEntity = object : EntityInsertionAdapter<VedomostEntity>(__db) {
    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `tblVedomost` (`fsbdvcode`,`conscode`,`consname`,`adres`,`strtname`,`house`,`apartm`,`sect`,`iin`,`whcode`,`mobile`,`nbox`,`qpeople`,`otkl`,`predpis`,`lgot`,`vynos`,`kmn`,`bot`,`gday`,`koplate_b`,`dolg`,`peni`,`dolgowm`,`gv`,`to_`,`prostoy`,`nrc`,`seti`,`svarka`,`pps`,`koplate_e`,`pdate`,`summa`,`sbu`,`ddog`,`ddopsogl`,`ddata`,`dotkl`,`vidotkl`,`gkp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    override fun bind(statement: SupportSQLiteStatement, entity: VedomostEntity) {
      statement.bindString(1, entity.fsbdvcode)
      statement.bindLong(2, entity.conscode.toLong())
      statement.bindString(3, entity.consname)
      statement.bindString(4, entity.adres)
      statement.bindString(5, entity.strtname)
      statement.bindString(6, entity.house)
      statement.bindLong(7, entity.apartm.toLong())
      statement.bindString(8, entity.sect)
      statement.bindString(9, entity.iin)
      statement.bindLong(10, entity.whcode.toLong())
      statement.bindString(11, entity.mobile)
      statement.bindLong(12, entity.nbox.toLong())
      statement.bindLong(13, entity.qpeople.toLong())
      statement.bindBoolean(14, entity.otkl)
      statement.bindBoolean(15, entity.predpis)
      statement.bindBoolean(16, entity.lgot)
      statement.bindBoolean(17, entity.vynos)
      statement.bindBoolean(18, entity.kmn)
      statement.bindBoolean(19, entity.bot)
      statement.bindLong(20, entity.gday.toLong())
      statement.bindLong(21, entity.koplateB.toLong())
      statement.bindLong(22, entity.dolg.toLong())
      statement.bindLong(23, entity.peni.toLong())
      statement.bindLong(24, entity.dolgowm.toLong())
      statement.bindLong(25, entity.gv.toLong())
      statement.bindLong(26, entity.to.toLong())
      statement.bindLong(27, entity.prostoy.toLong())
      statement.bindLong(28, entity.nrc.toLong())
      statement.bindLong(29, entity.seti.toLong())
      statement.bindLong(30, entity.svarka.toLong())
      statement.bindLong(31, entity.pps.toLong())
      statement.bindLong(32, entity.koplateE.toLong())
      statement.bindLongOrNull(33, entity.pdate)
      statement.bindLong(34, entity.summa.toLong())
      statement.bindString(35, entity.sbu)
      statement.bindLongOrNull(36, entity.ddog)
      statement.bindLongOrNull(37, entity.ddopsogl)
      statement.bindLongOrNull(38, entity.ddata)
      statement.bindLongOrNull(39, entity.dotkl)
      statement.bindString(40, entity.vidotkl)
      statement.bindBoolean(41, entity.gkp)
    }
  }

  private val __preparedStmtOfDeleteAll = sharedStatement(__db, "DELETE FROM tblVedomost")

  /**
   * One placeholder per conscode. An empty list gives "IN ()", which matches no row.
   */
  public override suspend fun findByConscodes(conscodes: List<Int>): List<VedomostEntity> {
    val _stringBuilder: StringBuilder = newStringBuilder().append("SELECT * FROM tblVedomost WHERE conscode IN (")
    appendPlaceholders(_stringBuilder, conscodes.size)
    val _statement = RoomSQLiteQuery.acquire(_stringBuilder.append(")").toString(), conscodes.size)
    conscodes.forEachIndexed { i, conscode -> _statement.bindLong(i + 1, conscode.toLong()) }
    return CoroutinesRoom.execute(__db, false, createCancellationSignal(), readCallable(__db, _statement) { c ->
      c.rows(vedomostRow(c))
    })
  }

  public override suspend fun findLastUpdate(fsbdvcode: String): Long? {
    val _statement = RoomSQLiteQuery.acquire("SELECT MAX(ddata) FROM tblVedomost WHERE fsbdvcode = ?", 1)
    _statement.bindString(1, fsbdvcode)
    return CoroutinesRoom.execute(__db, false, createCancellationSignal(), readCallable(__db, _statement) {
      it.firstLong()
    })
  }

  /**
   * pdate/86400000 is the payment's day since the epoch in UTC, the same count as the day bounds.
   */
  public override suspend fun countPaidOver(fsbdvcode: String, fromDay: Int, toDay: Int, amount: Int): Int {
    val _statement = RoomSQLiteQuery.acquire(
        "SELECT COUNT(*) FROM tblVedomost WHERE fsbdvcode = ? AND pdate IS NOT NULL AND pdate / 86400000 BETWEEN ? AND ? AND summa > ?", 4)
    _statement.bindString(1, fsbdvcode)
    _statement.bindLong(2, fromDay.toLong())
    _statement.bindLong(3, toDay.toLong())
    _statement.bindLong(4, amount.toLong())
    return CoroutinesRoom.execute(__db, false, createCancellationSignal(), readCallable(__db, _statement) {
      it.firstInt()
    })
  }

  public override suspend fun getStreets(fsbdvcode: String): List<String> = distinctOf("strtname", fsbdvcode)

  public override suspend fun getSections(fsbdvcode: String): List<String> = distinctOf("sect", fsbdvcode)

  // column is one of the two names above, never a value.
  private suspend fun distinctOf(column: String, fsbdvcode: String): List<String> {
    val _statement = RoomSQLiteQuery.acquire(
        "SELECT DISTINCT $column FROM tblVedomost WHERE fsbdvcode = ? AND $column != '' ORDER BY $column", 1)
    _statement.bindString(1, fsbdvcode)
    return CoroutinesRoom.execute(__db, false, createCancellationSignal(), readCallable(__db, _statement) { c ->
      c.rows { it.getString(0) }
    })
  }

  public override suspend fun deleteAll() =
      CoroutinesRoom.execute(__db, true, writeCallable(__db, __preparedStmtOfDeleteAll) {})

  public override suspend fun insertAll(items: List<VedomostEntity>) =
      CoroutinesRoom.execute(__db, true, insertCallable(__db, __insertAdapterOfVedomostEntity, items))

  // The delete and the insert run in one transaction, so a failed insert keeps the old rows.
  public override suspend fun replaceAll(items: List<VedomostEntity>) =
      __db.withTransaction { super.replaceAll(items) }

  // Looks the columns up once per cursor; the returned function reads the current row.
  private fun vedomostRow(c: Cursor): (Cursor) -> VedomostEntity {
    val i = listOf("fsbdvcode", "conscode", "consname", "adres", "strtname", "house", "apartm", "sect", "iin",
        "whcode", "mobile", "nbox", "qpeople", "otkl", "predpis", "lgot", "vynos", "kmn", "bot", "gday",
        "koplate_b", "dolg", "peni", "dolgowm", "gv", "to_", "prostoy", "nrc", "seti", "svarka", "pps",
        "koplate_e", "pdate", "summa", "sbu", "ddog", "ddopsogl", "ddata", "dotkl", "vidotkl", "gkp")
        .map { getColumnIndexOrThrow(c, it) }
    return {
      VedomostEntity(
        it.getString(i[0]), it.getInt(i[1]), it.getString(i[2]), it.getString(i[3]), it.getString(i[4]),
        it.getString(i[5]), it.getInt(i[6]), it.getString(i[7]), it.getString(i[8]), it.getInt(i[9]),
        it.getString(i[10]), it.getInt(i[11]), it.getInt(i[12]), it.getInt(i[13]) != 0, it.getInt(i[14]) != 0,
        it.getInt(i[15]) != 0, it.getInt(i[16]) != 0, it.getInt(i[17]) != 0, it.getInt(i[18]) != 0,
        it.getInt(i[19]), it.getInt(i[20]), it.getInt(i[21]), it.getInt(i[22]), it.getInt(i[23]),
        it.getInt(i[24]), it.getInt(i[25]), it.getInt(i[26]), it.getInt(i[27]), it.getInt(i[28]),
        it.getInt(i[29]), it.getInt(i[30]), it.getInt(i[31]), it.longOrNull(i[32]), it.getInt(i[33]),
        it.getString(i[34]), it.longOrNull(i[35]), it.longOrNull(i[36]), it.longOrNull(i[37]),
        it.longOrNull(i[38]), it.getString(i[39]), it.getInt(i[40]) != 0,
      )
    }
  }
}
