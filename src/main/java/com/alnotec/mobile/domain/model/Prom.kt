/*
 * Immutable record of codes, text fields, optional dates, counts, photo paths and status flags,
 * with derived properties that read the photo path and two flags.
 */
package com.alnotec.mobile.domain.model

import java.util.Date

/**
 * Every field has a default; newCurrcount and idreason start at -1, unlike the other counts at 0.
 */
data class Prom(
    val fsbdvcode: String = "",
    val whcode: Int = 0,
    val nplat: Int = 0,
    val aboncode: Int = 0,
    val naim: String = "",
    val adres: String = "",
    val wcode: Int = 0,
    val mesto: String = "",
    val factnumb: String = "",
    val dateset: Date? = null,
    val preLastdate: Date? = null,
    val preCurrcount: Int = 0,
    val maxLastdate: Date? = null,
    val maxCurrcount: Int = 0,
    val newLastdate: Date? = null,
    val newCurrcount: Int = -1,
    val curruser: String = "",
    val period: Date? = null,
    val ddata: Date? = null,
    val upload: Boolean = false,
    val nesnyt: Boolean = true,
    val remoteFilePhoto: String = "",
    val localFilePhoto: String = "",
    val photoUpload: Boolean = false,
    val idreason: Int = -1,
    val editable: Boolean = true,
) {
    /**
     * A path holding only whitespace counts as no photo.
     */
    val hasPhoto: Boolean get() = localFilePhoto.isNotBlank()
    /**
     * nesnyt defaults to true, so a default instance reports false.
     */
    val isRead: Boolean get() = !nesnyt
    val isUploaded: Boolean get() = upload
}
