package com.alnotec.mobile.domain.model

/** Вид события отправки показаний. */
enum class SendEventKind { INFO, WARN, ERROR, SUCCESS }
