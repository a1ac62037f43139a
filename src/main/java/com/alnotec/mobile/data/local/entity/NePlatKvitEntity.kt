package com.alnotec.mobile.data.local.entity

/**
 * One debtor of tblNePlatKvit, keyed by conscode. `to` is the column to_, stateRow is state_row;
 * pdate and ddata are epoch ms.
 */
data class NePlatKvitEntity(
    val fsbdvcode: String = "",
    val conscode: Int,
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
    val pdate: Long? = null,
    val summa: Int = 0,
    val ddata: Long? = null,
    val notes: String = "",
    val stateRow: Int = 0
)
