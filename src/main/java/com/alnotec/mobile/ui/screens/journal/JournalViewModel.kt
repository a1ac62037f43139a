package com.alnotec.mobile.ui.screens.journal

import androidx.lifecycle.ViewModel
import com.alnotec.mobile.data.local.dao.JournalDisplayRow
import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.data.local.dao.PokazJournalDao
import com.alnotec.mobile.data.local.dao.PromDao
import kotlinx.coroutines.flow.Flow

/**
 * The readings journal: events that saving a reading or a photo wrote to tblPokazJournal, and the
 * current state of the meter an event belongs to.
 */
class JournalViewModel(
    private val journalDao: PokazJournalDao,
    private val pokazDao: PokazDao,
    private val promDao: PromDao,
) : ViewModel() {

    /** The rows matching [query] (blank: all), newest first; re-emits when the journal changes. */
    fun rows(query: String): Flow<List<JournalDisplayRow>> = journalDao.observeRows(query.trim())

    /** The meter's reading as it stands on the device now, or null when it is no longer in the lists. */
    suspend fun currentReading(row: JournalDisplayRow): String? =
        if (row.isProm) {
            promDao.findByWcode(row.wcode)?.let { describe(it.newCurrcount, it.upload) }
        } else {
            pokazDao.findByWcode(row.wcode)?.let { describe(it.newCurrcount, it.upload) }
        }

    // -1 is the "no reading taken" value of new_currcount.
    private fun describe(currcount: Int, uploaded: Boolean): String =
        if (currcount < 0) "Показание не снято"
        else "Показание: $currcount · " + if (uploaded) "отправлено" else "не отправлено"
}
