package com.alnotec.mobile.data.remote.dto

/** Reply of the single multipart photo upload: the name the server stored the photo under. */
data class PhotoUploadResponse(
    val success: Boolean = false,
    val remoteFilename: String = "",
    val message: String? = null,
)

/** One photo of a batch; data is the JPEG in Base64 (NO_WRAP). */
data class PhotoBatchItem(
    val wcode: Int,
    val filename: String,
    val data: String,
)

data class PhotoBatchUploadRequest(
    val items: List<PhotoBatchItem>,
)

/** Outcome of one photo of a batch. */
data class PhotoBatchResult(
    val wcode: Int = 0,
    val remotePath: String? = null,
    val ok: Boolean = false,
    val error: String? = null,
)

/** received, skipped and errors are counts; per-photo outcomes are in results. */
data class PhotoBatchUploadResponse(
    val success: Boolean = false,
    val message: String? = null,
    val received: Int = 0,
    val skipped: Int = 0,
    val errors: Int = 0,
    val results: List<PhotoBatchResult> = emptyList(),
)

/** Photos held in the server reserve, by type: file name -> size in bytes. */
data class ReserveManifestData(
    val peldelix: Map<String, Long>? = null,
    val prom: Map<String, Long>? = null,
)

/** The database snapshot in the server reserve; size in bytes, modified in epoch ms. */
data class ReserveDbStatusDto(
    val exists: Boolean = false,
    val datetime: String? = null,
    val size: Long = 0L,
    val modified: Long = 0L,
)
