package com.alnotec.mobile.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Login body. The UI login and the session refresh both send the account code and password with
 * the device's ANDROID_ID and "MANUFACTURER MODEL".
 */
data class LoginRequest(
    val username: String,
    val password: String,
    val deviceId: String = "",
    val deviceName: String = "",
)

/**
 * A failed login carries message and errorCode (e.g. "DEVICE_PENDING") in its error body, which
 * is read into this same class.
 */
data class LoginResponse(
    val success: Boolean = false,
    val token: String = "",
    val expiresAt: String = "",
    val message: String? = null,
    val errorCode: String? = null,
    val user: UserInfoResponse? = null,
)

/** The inspector's section (tblSECTION row on the server); dates are strings. */
data class UserInfoResponse(
    val fsbdvcode: String = "",
    val sbdvcode: String = "",
    val chiefname: String = "",
    @SerializedName("reg_date") val regDate: String? = null,
    val period: String? = null,
    val imei: String = "",
)

/** Device registration request ("заявка на регистрацию устройства"). */
data class CreateAccountRequest(
    val fsbdvcode: String,
    val sbdvcode: String,
    val chiefname: String,
    val psw: String,
    val deviceId: String,
    val deviceName: String,
)

data class ChangePasswordRequest(
    val username: String,
    val password: String,
    val newPassword: String,
)

data class SubdivisionDto(
    val fsbdvcode: String = "",
    val name: String = "",
)

/** status: approved | pending | rejected | revoked. */
data class DeviceStatusResponse(
    val success: Boolean = false,
    val status: String = "",
)
