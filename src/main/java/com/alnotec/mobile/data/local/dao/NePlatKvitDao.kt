package com.alnotec.mobile.data.local.dao

import com.alnotec.mobile.data.local.entity.NePlatKvitEntity

/**
 * The debtors list (tblNePlatKvit), replaced as a whole on each download.
 */
interface NePlatKvitDao {

    suspend fun deleteAll()

    // A row with the same conscode is replaced.
    suspend fun insertAll(items: List<NePlatKvitEntity>)
}
