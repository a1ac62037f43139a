/*
 * Holds one meter-reading record with defaults for every field, so a record can be built empty and
 * filled in later. The computed flags and consumption() only read fields and never change them, so
 * updates have to go through copy(). consumption() chooses which earlier reading to subtract by
 * comparing calendar months.
 */
package com.alnotec.mobile.domain.model

import java.util.Calendar
import java.util.Date

data class Pokaz(
    val fsbdvcode: String = "",
    val conscode: Int = 0,
    val wcode: Int = 0,
    val dateset: Date? = null,
    val startcount: Int = 0,
    val factnumb: String = "",
    val preLastdate: Date? = null,
    val preCurrcount: Int = 0,
    val maxLastdate: Date? = null,
    val maxCurrcount: Int = 0,
    val newLastdate: Date? = null,
    val newCurrcount: Int = -1,
    val pover: Date? = null,
    val sledpover: Date? = null,
    val curruser: String = "",
    val period: Date? = null,
    val ddata: Date? = null,
    val upload: Boolean = false,
    val nesnyt: Boolean = true,
    val remoteFilePhoto: String = "",
    val localFilePhoto: String = "",
    val photoUpload: Boolean = false,
    val idreason: Int = -1,
    val lkontr: Boolean = false,
    val tmark: String = "",
    val kdiam: Int = 0,
    val className: String = "",
    val tplomba: String = "",
    val dborderI: Date? = null,
    val deorderI: Date? = null,
    val dborderII: Date? = null,
    val deorderII: Date? = null,
    val photoNeed: Boolean = false,
    val lpu: Boolean = false,
    val nmodem: String = "",
    val lpuin: Boolean = false,
    val puLastdate: Date? = null,
    val puCurrcount: Int = 0,
    val editable: Boolean = true,
) {
    val isUploaded: Boolean get() = upload
    /**
     * nesnyt defaults to true, so a newly built record counts as not read.
     */
    val isRead: Boolean get() = !nesnyt
    val hasPhoto: Boolean get() = localFilePhoto.isNotBlank()
    /**
     * The default of -1 and a value of 0 both count as no reason.
     */
    val hasReason: Boolean get() = idreason > 0

    /**
     * Consumption for the period [dateset]:
     *  - returns 0 if [newCurrcount] is unset;
     *  - otherwise picks the previous reading: [preCurrcount] if [maxLastdate] falls
     *    in the same month+year as [dateset], else [maxCurrcount];
     *  - difference is clamped at 0.
     */
    fun consumption(dateset: Date?): Int {
        if (newCurrcount < 0) return 0
        // Suppose new is 150, pre is 120 and max is 140. In the same month the base is pre and the
        // result is 30; in any other month it is 10.
        val base = if (dateset != null && maxLastdate != null && isSamePeriod(dateset, maxLastdate)) {
            preCurrcount
        } else {
            maxCurrcount
        }
        // If new is 90 and the base is 120, the result is 0, not -30.
        return (newCurrcount - base).coerceAtLeast(0)
    }

    private fun isSamePeriod(a: Date, b: Date): Boolean {
        // Calendar.getInstance() uses the device's default time zone, so a date near a month
        // boundary can compare differently on different devices.
        val ca = Calendar.getInstance().apply { time = a }
        val cb = Calendar.getInstance().apply { time = b }
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) &&
            ca.get(Calendar.MONTH) == cb.get(Calendar.MONTH)
    }
}
