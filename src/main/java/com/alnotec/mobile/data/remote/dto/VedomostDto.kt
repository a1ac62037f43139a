/*
 * Gson target for one subscriber row of the server's work list. Field names match the JSON keys,
 * except koplate_b and koplate_e, which are mapped through SerializedName. The seven flags and
 * nbox are nullable Ints, so an absent or null key is kept apart from 0. The *Bool methods fold
 * both cases into false for callers that need a plain Boolean.
 */
package com.alnotec.mobile.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * A subscriber row of the work list (ведомость). Flags come as 0/1 and dates as strings, both
 * converted by the mapper.
 */
data class VedomostDto(
    val fsbdvcode: String = "",
    val conscode: Int = 0,
    val consname: String = "",
    val adres: String = "",
    val strtname: String = "",
    val house: String = "",
    val apartm: Int = 0,
    val sect: String = "",
    val iin: String = "",
    val whcode: Int = 0,
    val mobile: String = "",
    val nbox: Int? = null,
    val qpeople: Int = 0,
    val otkl: Int? = null,
    val predpis: Int? = null,
    val lgot: Int? = null,
    val vynos: Int? = null,
    val kmn: Int? = null,
    val bot: Int? = null,
    val gday: Int = 0,
    @SerializedName("koplate_b") val koplateB: Int = 0,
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
    @SerializedName("koplate_e") val koplateE: Int = 0,
    val pdate: String? = null,
    val summa: Int = 0,
    val sbu: String = "",
    val ddog: String? = null,
    val ddopsogl: String? = null,
    val ddata: String? = null,
    val dotkl: String? = null,
    val vidotkl: String? = null,
    val gkp: Int? = null,
) {
    // Null and 0 both mean false and any other value is true.
    fun otklBool(): Boolean = otkl != null && otkl != 0
    /**
     * Example: predpis 2 or -1 gives true, while 0 or a missing key gives false.
     */
    fun predpisBool(): Boolean = predpis != null && predpis != 0
    fun lgotBool(): Boolean = lgot != null && lgot != 0
    fun vynosBool(): Boolean = vynos != null && vynos != 0
    fun kmnBool(): Boolean = kmn != null && kmn != 0
    fun botBool(): Boolean = bot != null && bot != 0
    /**
     * gkp follows the same rule; VedomostEntity keeps it as the Boolean gkp flag.
     */
    fun gkpBool(): Boolean = gkp != null && gkp != 0
}
