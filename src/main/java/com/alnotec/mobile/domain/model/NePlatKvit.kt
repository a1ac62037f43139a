package com.alnotec.mobile.domain.model

import java.util.Date

/**
 * Неплательщик (tblNePlatKvit). The card also names the record's other fields (legal address,
 * rooms, comment, added date, sums by account and by certificates); the server's list carries
 * none of them, so they stay empty.
 */
data class NePlatKvit(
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
    val pdate: Date? = null,
    val summa: Int = 0,
    val ddata: Date? = null,
    val notes: String = "",
    val stateRow: Int = 0,
    val fullUadres: String = "",
    val kvartCount: Int = 0,
    val comment: String = "",
    val dabavl: Date? = null,
    val summabyconscodeBl: Int = 0,
    val summasprcount: Int = 0,
    val summasproc: Int = 0,
) {
    /** The list key: the account number, unique in the table. */
    val neplatId: String get() = conscode.toString()
    val street: String get() = strtname
    val flat: Int get() = apartm
    val fullAddress: String get() = "$strtname, д. $house, кв. $apartm"
}
