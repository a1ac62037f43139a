package com.alnotec.mobile.data.local.dao

import com.alnotec.mobile.data.local.entity.PokazJournalEntity
import kotlinx.coroutines.flow.Flow

/**
 * The readings journal (tblPokazJournal): events are written locally and sent to the server in
 * batches.
 */
interface PokazJournalDao {

    suspend fun insert(event: PokazJournalEntity)

    // The oldest events not yet accepted by the server, at most 200.
    suspend fun getPending(): List<PokazJournalEntity>

    suspend fun markSent(ids: List<Long>)

    // Removes the events of every period before the given one (epoch ms).
    suspend fun deleteOldPeriods(period: Long)

    // The journal screen's rows, newest first; a non-blank query matches the account, the meter
    // code, the name, the address or the factory number.
    fun observeRows(query: String): Flow<List<JournalDisplayRow>>
}
