package com.alnotec.mobile.data.local.dao

import com.alnotec.mobile.data.local.entity.NePlatKvitEntity

/**
 * The debtors list (tblNePlatKvit); an inspector's rows are replaced as a whole on each download.
 */
interface NePlatKvitDao {

    suspend fun deleteAll(fsbdvcode: String)

    // A row with the same conscode is replaced.
    suspend fun insertAll(items: List<NePlatKvitEntity>)

    // The inspector's debtors, ordered by street, house and flat.
    suspend fun getAll(fsbdvcode: String): List<NePlatKvitEntity>

    suspend fun updateNotes(conscode: Int, notes: String)

    // Notes and state of one debtor at once (closing it).
    suspend fun updateState(conscode: Int, notes: String, stateRow: Int)
}
