/*
 * Holds one record that Gson builds from JSON, with snake_case keys mapped to camelCase properties
 * through SerializedName. The helper methods turn nullable integer flags and counts into plain
 * Booleans and Ints, and each picks its own default for a missing value.
 */
package com.alnotec.mobile.data.remote.dto

import com.google.gson.annotations.SerializedName

data class PromDto(
    val fsbdvcode: String = "",
    val whcode: Int = 0,
    val nplat: Int = 0,
    val aboncode: Int = 0,
    val naim: String = "",
    val adres: String = "",
    val wcode: Int = 0,
    val mesto: String = "",
    val factnumb: String = "",
    val dateset: String? = null,
    @SerializedName("pre_lastdate") val preLastdate: String? = null,
    @SerializedName("pre_currcount") val preCurrcount: Int? = null,
    @SerializedName("max_lastdate") val maxLastdate: String? = null,
    @SerializedName("max_currcount") val maxCurrcount: Int = 0,
    @SerializedName("new_lastdate") val newLastdate: String? = null,
    @SerializedName("new_currcount") val newCurrcount: Int? = null,
    val curruser: String = "",
    val period: String? = null,
    val ddata: String? = null,
    val upload: Int? = null,
    val nesnyt: Int? = null,
    @SerializedName("remote_file_photo") val remoteFilePhoto: String = "",
    @SerializedName("local_file_photo") val localFilePhoto: String = "",
    @SerializedName("photo_upload") val photoUpload: Int? = null,
    val idreason: Int? = null,
    val editable: Int? = null
) {
    /**
     * A missing or zero value reads as false; any other number is true.
     */
    fun uploadBool(): Boolean = upload != null && upload != 0
    fun preCurrcountSafe(): Int = preCurrcount ?: 0
    /**
     * A missing count becomes -1, not 0, so a real zero stays distinct from no value.
     */
    fun newCurrcountSafe(): Int = newCurrcount ?: -1
    fun idreasonSafe(): Int = idreason ?: -1
    /**
     * Unlike uploadBool, a missing value reads as true; only an explicit 0 gives false.
     */
    fun nesnytBool(): Boolean = nesnyt == null || nesnyt != 0
    fun photoUploadBool(): Boolean = photoUpload != null && photoUpload != 0
    fun editableBool(): Boolean = editable == null || editable != 0
}
