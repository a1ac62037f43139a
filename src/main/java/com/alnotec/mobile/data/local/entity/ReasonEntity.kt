package com.alnotec.mobile.data.local.entity

/**
 * A reason why a meter was not read (tblReason), keyed by idreason.
 */
data class ReasonEntity(
    val idreason: Int,
    val sreason: String = ""
)
