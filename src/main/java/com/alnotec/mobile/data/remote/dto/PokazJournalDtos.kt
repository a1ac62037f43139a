package com.alnotec.mobile.data.remote.dto

import com.google.gson.annotations.SerializedName

/** One local journal event (tblPokazJournal row); times in epoch ms, photoName without a path. */
data class PokazJournalItem(
    val id: Long,
    val fsbdvcode: String,
    @SerializedName("is_prom") val isProm: Boolean,
    val conscode: Int,
    val wcode: Int,
    @SerializedName("event_type") val eventType: String,
    val currcount: Int,
    val prevcount: Int,
    val idreason: Int,
    @SerializedName("photo_name") val photoName: String,
    val curruser: String,
    @SerializedName("event_time") val eventTime: Long,
    val period: Long?,
)

data class PokazJournalBatchRequest(
    val items: List<PokazJournalItem>,
)

/** An empty acceptedIds means the whole batch was accepted. */
data class PokazJournalBatchResponse(
    val success: Boolean = false,
    val acceptedIds: List<Long> = emptyList(),
)
