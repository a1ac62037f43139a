package com.alnotec.mobile.data.remote.dto

/** A reason why a meter was not read (tblReason). */
data class ReasonDto(
    val idreason: Int = 0,
    val sreason: String = "",
)
