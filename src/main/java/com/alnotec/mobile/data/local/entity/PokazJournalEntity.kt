package com.alnotec.mobile.data.local.entity

/**
 * One event of the readings journal (tblPokazJournal): a reading or a photo saved for a meter of
 * tblPokaz (isProm false) or tblProm (isProm true, conscode then holds the aboncode). id 0 lets
 * SQLite assign the next id on insert. synced turns true once the server has accepted the event.
 */
data class PokazJournalEntity(
    val id: Long = 0L,
    val fsbdvcode: String,
    val isProm: Boolean,
    val conscode: Int,
    val wcode: Int,
    val eventType: String,
    val currcount: Int,
    val prevcount: Int,
    val idreason: Int,
    val photoName: String,
    val curruser: String,
    val eventTime: Long,
    val period: Long?,
    val synced: Boolean = false
)
