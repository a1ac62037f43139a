package com.alnotec.mobile.data.remote.dto

/**
 * Common reply of the write endpoints: only the success flag and an optional server message.
 */
data class BaseResponse(
    val success: Boolean = false,
    val message: String? = null,
)

/**
 * Reply of the list and query endpoints. A missing data field stays null; callers read it as an
 * empty list.
 */
data class DataResponse<T>(
    val success: Boolean = false,
    val data: T? = null,
    val message: String? = null,
)

/** Current reporting period; the server sends the 15th of the period's month. */
data class PeriodResponse(
    val success: Boolean = false,
    val period: String? = null,
    val message: String? = null,
)

data class ServerTimeResponse(
    val success: Boolean = false,
    val time: String? = null,
)

/** A log line written to the server log (POST /api/v1/util/log). */
data class LogRequest(
    val level: String,
    val tag: String,
    val message: String,
)

/** Periodic ping: client session id, battery 0..100 (null when unknown), network kind. */
data class HeartbeatRequest(
    val clientId: String,
    val battery: Int?,
    val net: String?,
)

data class HeartbeatResponse(
    val success: Boolean = false,
)

data class AppUpdateResponse(
    val hasUpdate: Boolean = false,
    val version: String = "",
    val showVersion: String = "",
    /** Where the APK is served and its SHA-256 (hex); empty when the server doesn't send them. */
    val downloadUrl: String = "",
    val checksum: String = "",
)
