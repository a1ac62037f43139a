package com.alnotec.mobile.domain.model

/** Причина неснятия показания из справочника tblReason. */
data class Reason(
    val id: Int,
    val name: String,
)
