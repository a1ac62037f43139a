package com.alnotec.mobile.domain.model

/**
 * Счётчики проверки перед отправкой: показания без фото, фото без показания и показания,
 * готовые к отправке (есть и показание, и фото).
 */
data class SendPrecheck(
    val withoutPhoto: Int,
    val photoWithoutReading: Int,
    val toSend: Int,
)
