package com.alnotec.mobile.data.local.dao

/**
 * Past readings of the meters (tblPokazHistory).
 */
interface PokazHistoryDao {

    // Removes the readings of every period before the given one (epoch ms).
    suspend fun deleteOldPeriods(period: Long)
}
