package com.alnotec.mobile.data.local.entity

/**
 * One subscriber of tblVedomost, keyed by conscode. The flag columns are stored as 0/1, the dates
 * as epoch ms; `to` is the column to_.
 */
data class VedomostEntity(
    val fsbdvcode: String = "",
    val conscode: Int,
    val consname: String = "",
    val adres: String = "",
    val strtname: String = "",
    val house: String = "",
    val apartm: Int = 0,
    val sect: String = "",
    val iin: String = "",
    val whcode: Int = 0,
    val mobile: String = "",
    val nbox: Int = 0,
    val qpeople: Int = 0,
    val otkl: Boolean = false,
    val predpis: Boolean = false,
    val lgot: Boolean = false,
    val vynos: Boolean = false,
    val kmn: Boolean = false,
    val bot: Boolean = false,
    val gday: Int = 0,
    val koplateB: Int = 0,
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
    val koplateE: Int = 0,
    val pdate: Long? = null,
    val summa: Int = 0,
    val sbu: String = "",
    val ddog: Long? = null,
    val ddopsogl: Long? = null,
    val ddata: Long? = null,
    val dotkl: Long? = null,
    val vidotkl: String = "",
    val gkp: Boolean = false
)
