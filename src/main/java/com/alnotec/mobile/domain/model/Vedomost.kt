package com.alnotec.mobile.domain.model

import java.util.Date

/**
 * Domain Model: Vedomost
 *
 * A consumer record with address, status flags, charges, debts and dates.
 */
data class Vedomost(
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

    val pdate: Date? = null,
    val summa: Int = 0,
    val sbu: String = "",

    val ddog: Date? = null,
    val ddopsogl: Date? = null,
    val ddata: Date? = null,
    val dotkl: Date? = null,

    val vidotkl: String = "",
    val gkp: Boolean = false
) {
    /**
     * Get full address (Street + House + Apartment)
     */
    fun getFullAddress(): String {
        // A default apartm of 0 still prints as "кв.0", and an empty strtname leaves a leading ",
        // ".
        return "$strtname, д.$house, кв.$apartm"
    }

    /**
     * Get total debt (dolg + peni + dolgowm)
     */
    fun getTotalDebt(): Int {
        // Sums only dolg, peni and dolgowm; koplateB, koplateE and the other charges are left out.
        // Int addition wraps silently on overflow. E.g. 1000 + 50 + 200 = 1250.
        return dolg + peni + dolgowm
    }

    /**
     * Check if the record has the disconnection flag
     */
    fun isDisconnected(): Boolean {
        // Reads only otkl, so a record with dotkl or vidotkl set but otkl false counts as not
        // disconnected.
        return otkl
    }
}
