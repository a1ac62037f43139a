package com.alnotec.mobile.data.remote.dto

/** A recognised phrase and the screen it was spoken on. */
data class VoiceInterpretRequest(
    val text: String,
    val context: VoiceContextDto,
)

data class VoiceContextDto(
    val screenId: String,
)

/** A missing command means the server understood nothing. */
data class VoiceInterpretResponse(
    val command: VoiceCommandDto? = null,
)

/**
 * command names the action; target (screen), value (number), query (search text) and preset
 * (filter) are its argument; say is the text to speak when the command is unknown.
 */
data class VoiceCommandDto(
    val command: String? = null,
    val target: String? = null,
    val value: Double? = null,
    val query: String? = null,
    val preset: String? = null,
    val say: String? = null,
)
