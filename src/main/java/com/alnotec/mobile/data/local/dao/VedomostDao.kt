package com.alnotec.mobile.data.local.dao

import com.alnotec.mobile.data.local.entity.VedomostEntity

/**
 * The subscriber list (tblVedomost), replaced as a whole on each download.
 */
interface VedomostDao {

    suspend fun findByConscodes(conscodes: List<Int>): List<VedomostEntity>

    // The newest data date (ddata, epoch ms) of the fsbdvcode's subscribers; null when none has one.
    suspend fun findLastUpdate(fsbdvcode: String): Long?

    // Subscribers who paid more than amount on a day of fromDay..toDay (days since the epoch, UTC).
    suspend fun countPaidOver(fsbdvcode: String?, fromDay: Int, toDay: Int, amount: Int): Int

    // The payments (summa, paid on pdate, epoch ms) of the fsbdvcode's subscribers within from..to. tblVedomost
    // keeps each subscriber's last payment and where it was taken, not how it was distributed: the "Ro" sums are 0;
    // "today" and "month" are both the sum over the range the caller gives (today's or the month's). treg selects
    // nothing: no table holds a register kind.
    suspend fun dayMonthSum(fsbdvcode: String?, treg: Int, from: Long, to: Long): DayMonthSum

    // The same over whole days since the epoch (UTC), the days countPaidOver counts.
    suspend fun dayMonthSum(fsbdvcode: String?, treg: Int, fromDay: Int, toDay: Int): DayMonthSum =
        dayMonthSum(fsbdvcode, treg, fromDay * 86_400_000L, (toDay + 1) * 86_400_000L - 1)

    // The sector's client record with its register kind (treg): the schema has none, so there is no record and
    // callers take register 1.
    suspend fun getClient(fsbdvcode: String?): DayMonthSum.Client? = null

    // The fsbdvcode's streets (strtname) and sections (sect), each once, sorted; blanks left out.
    suspend fun getStreets(fsbdvcode: String): List<String>

    suspend fun getSections(fsbdvcode: String): List<String>

    suspend fun deleteAll()

    // A row with the same conscode is replaced.
    suspend fun insertAll(items: List<VedomostEntity>)

    // Clears the table, then stores the given list.
    suspend fun replaceAll(items: List<VedomostEntity>) {
        deleteAll()
        insertAll(items)
    }
}

/** Payment totals of a sector: "Ks" taken, "Ro" distributed, for a day and for a month. */
data class DayMonthSum(val todayKs: Double, val todayRo: Double, val monthKs: Double, val monthRo: Double) {
    data class Client(val treg: Int)
}
