package com.alnotec.mobile.data.local.dao

import java.io.File

/*
 * Rows read by the DAO queries that return something other than a whole entity. Columns that SQL
 * can give as NULL (SUM over no rows, a missing period) are read as 0 or null.
 */

/** A photo taken from the server's ZIP: the meter, where it was written, and its name there. */
data class PhotoSaveRecord(val wcode: Int, val filePath: String, val fileName: String)

/** A payment of one subscriber on one day: consname is the payee, summa the amount, adres the memo. */
data class PaymentDetail(val conscode: Int, val payee: String, val amount: Int, val memo: String)

/** Meters of one subscriber: all of them, and those already read in the period's month. */
data class MeterStatusRow(val conscode: Int, val totalMeters: Int, val editableDraftCount: Int)

/** A count per day of the month (or per gday). */
data class DayCount(val day: Int, val count: Int)

/** An amount per day of the month. */
data class DayAmount(val day: Int, val amount: Int)

/** Progress counters of one fsbdvcode over tblPokaz. */
data class PokazProgress(
    val total: Int,
    val doneAccepted: Int,
    val donePending: Int,
    val doneAuto: Int,
    val donePrevious: Int,
    val uploaded: Int,
    val photos: Int,
    val photosUploaded: Int
)

/** Progress counters of one fsbdvcode over tblProm. */
data class PromProgress(val total: Int, val done: Int)

/** Meters per whcode (ОВМ) and how many of them are read in the period's month. */
data class WhcodeReadStats(val whcode: Int, val total: Int, val readCount: Int)

/** Local consumption (new minus previous reading) summed per whcode. */
data class WhcodeIwm(val whcode: Int, val localIwm: Int)

/** A meter and its period, for rows picked by a photo or reading condition. */
data class WcodePeriod(val wcode: Int, val period: Long?)

/** The stored photo path of a meter (id is its wcode); path is "" when there is none. */
data class PhotoPathRow(val id: Int, val period: Long?, val path: String) {
    /** The photo's file name without the device folder. */
    val fileName: String get() = File(path).name
}
