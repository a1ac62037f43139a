package com.alnotec.mobile.data.local.dao

/**
 * One row of the journal screen: an event of tblPokazJournal with the subscriber's name and
 * address and the meter's factory number from the work lists (empty when the item is gone).
 */
data class JournalDisplayRow(
    @JvmField val id: Long,
    val isProm: Boolean,
    val conscode: Int,
    val wcode: Int,
    val eventType: String,
    val currcount: Int,
    val prevcount: Int,
    val photoName: String,
    val curruser: String,
    val eventTime: Long,
    val synced: Boolean,
    val name: String,
    val adres: String,
    val factnumb: String,
)
