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
    suspend fun countPaidOver(fsbdvcode: String, fromDay: Int, toDay: Int, amount: Int): Int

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
