package com.alnotec.mobile.data.remote.dto

import com.google.gson.annotations.SerializedName

/** A debtor's unpaid receipt (неплательщики). */
data class NePlatKvitDto(
    val fsbdvcode: String = "",
    val conscode: Int = 0,
    val strtname: String = "",
    val house: String = "",
    val apartm: Int = 0,
    val sect: String = "",
    val consname: String = "",
    val dolg: Int = 0,
    val peni: Int = 0,
    val dolgowm: Int = 0,
    val gv: Int = 0,
    val to: Int = 0,
    val prostoy: Int = 0,
    val nrc: Int = 0,
    val seti: Int = 0,
    val svarka: Int = 0,
    val pps: Int = 0,
    val koplate: Int = 0,
    val ostatok: Int = 0,
    val pdate: String? = null,
    val summa: Int = 0,
    val ddata: String? = null,
    val notes: String = "",
    @SerializedName("state_row") val stateRow: Int = 0,
)
