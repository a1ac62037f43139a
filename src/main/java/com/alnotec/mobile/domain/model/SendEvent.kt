package com.alnotec.mobile.domain.model

/**
 * Одно событие хода отправки показаний (строка журнала в диалоге отправки).
 * time — момент события (мс), durationMs — длительность шага, когда она известна.
 */
data class SendEvent(
    val time: Long,
    val kind: SendEventKind,
    val message: String,
    val durationMs: Long? = null,
)
