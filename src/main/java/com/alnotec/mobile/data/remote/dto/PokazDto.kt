/*
 * Holds one record mapped from JSON by Gson, with @SerializedName tying snake_case keys, and the
 * reserved word class, to Kotlin properties. Nullable Int and Boolean flags are read through
 * helper methods that return non-null values, so callers need no null checks. Each helper picks
 * its own default for a missing value, and those defaults differ, so check the helper before
 * swapping one for another.
 */
package com.alnotec.mobile.data.remote.dto

import com.google.gson.annotations.SerializedName

data class PokazDto(
    val fsbdvcode: String = "",
    val conscode: Int = 0,
    val wcode: Int = 0,
    val dateset: String? = null,
    val startcount: Int = 0,
    val factnumb: String = "",
    @SerializedName("pre_lastdate") val preLastdate: String? = null,
    @SerializedName("pre_currcount") val preCurrcount: Int? = null,
    @SerializedName("max_lastdate") val maxLastdate: String? = null,
    @SerializedName("max_currcount") val maxCurrcount: Int = 0,
    @SerializedName("new_lastdate") val newLastdate: String? = null,
    @SerializedName("new_currcount") val newCurrcount: Int? = null,
    val pover: String? = null,
    val sledpover: String? = null,
    val curruser: String = "",
    val period: String? = null,
    val ddata: String? = null,
    val upload: Int? = null,
    val nesnyt: Int? = null,
    @SerializedName("remote_file_photo") val remoteFilePhoto: String = "",
    @SerializedName("local_file_photo") val localFilePhoto: String = "",
    @SerializedName("photo_upload") val photoUpload: Int? = null,
    val idreason: Int? = null,
    val lkontr: Boolean? = null,
    val tmark: String = "",
    val kdiam: Int = 0,
    @SerializedName("class") val className: String = "",
    val tplomba: String = "",
    @SerializedName("dborderI") val dborderI: String? = null,
    @SerializedName("deorderI") val deorderI: String? = null,
    @SerializedName("dborderII") val dborderII: String? = null,
    @SerializedName("deorderII") val deorderII: String? = null,
    @SerializedName("photo_need") val photoNeed: Int? = null,
    val lpu: Int? = null,
    val nmodem: String = "",
    val lpuin: Int? = null,
    @SerializedName("pu_lastdate") val puLastdate: String? = null,
    @SerializedName("pu_currcount") val puCurrcount: Int = 0,
    val editable: Int? = null,
) {
    // A flag counts as true only when present and nonzero, so null or 0 give false while 1 or -1
    // give true; lpuinBool, uploadBool, photoUploadBool and photoNeedBool follow the same rule.
    fun lpuBool(): Boolean = lpu != null && lpu != 0
    fun lpuinBool(): Boolean = lpuin != null && lpuin != 0
    /** Editable unless explicitly set to 0. */
    fun editableBool(): Boolean = editable == null || editable != 0
    fun uploadBool(): Boolean = upload != null && upload != 0
    // This uses the opposite default from uploadBool: a missing value gives true, so only an
    // explicit 0 yields false.
    fun nesnytBool(): Boolean = nesnyt == null || nesnyt != 0
    fun photoUploadBool(): Boolean = photoUpload != null && photoUpload != 0
    /** -1 when idreason is absent */
    fun idreasonSafe(): Int = idreason ?: -1
    // A missing lkontr reads as false.
    fun lkontrBool(): Boolean = lkontr ?: false
    // A missing newCurrcount maps to -1, but preCurrcountSafe maps a missing value to 0, so
    // comparing the two when both are absent gives -1 against 0 rather than equal values.
    fun newCurrcountSafe(): Int = newCurrcount ?: -1
    fun preCurrcountSafe(): Int = preCurrcount ?: 0
    fun photoNeedBool(): Boolean = photoNeed != null && photoNeed != 0
}
