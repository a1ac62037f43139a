package com.alnotec.mobile.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * One reading sent to the server. lastdate is local time "yyyy-MM-dd'T'HH:mm:ss" without a zone;
 * remoteFilePhoto is the name the photo upload returned. Only read meters are sent, so nesnyt is
 * false.
 */
data class WcheapRecordDto(
    val wcode: Int,
    val currcount: Int,
    val lastdate: String?,
    val curruser: String,
    val snote: String,
    @SerializedName("remote_file_photo") val remoteFilePhoto: String,
    val nesnyt: Boolean,
)

/** A batch of readings (POST /upload/start and /upload/prom/start). */
data class UploadStartRequest(
    val fsbdvcode: String,
    val curruser: String,
    val records: List<WcheapRecordDto>,
)

/** Closes a send session with a summary text. */
data class UploadEndRequest(
    val fsbdvcode: String,
    val curruser: String,
    val message: String,
)

/** A reading as stored on the server (wcheap); mode=pending_failed lists the rejected ones. */
data class WcheapDto(
    val wcode: Int = 0,
    val currcount: Int = 0,
    val lastdate: String? = null,
    val ddata: String? = null,
    val snote: String? = null,
    val curruser: String? = null,
)

data class UploadPositionResponse(
    val success: Boolean = false,
    val position: Long = 0L,
    val message: String? = null,
)

data class UploadChunkResponse(
    val success: Boolean = false,
    val position: Long = 0L,
    val message: String? = null,
)

data class CompleteUploadRequest(
    val sessionId: String,
    val fileCrc: String,
)

data class UploadCompleteResponse(
    val success: Boolean = false,
    val message: String? = null,
)
