package com.alnotec.mobile.data.local.dao

import com.alnotec.mobile.data.local.entity.ProverkaEntity

/**
 * The inspections summary (tblProverka), replaced as a whole on each download.
 */
interface ProverkaDao {

    suspend fun deleteAll()

    // A row with the same (fsbdvcode, whcode) is replaced.
    suspend fun insertAll(items: List<ProverkaEntity>)
}
