/*
 * Immutable data class holding one user's fields; only fsbdvcode must be passed, while imei, sn
 * and nmodel default to "0" and both dates to null.
 */
package com.alnotec.mobile.domain.model

import java.util.Date

data class UserInfo(
    val fsbdvcode: String,
    val sbdvcode: String = "",
    val chiefname: String = "",
    val password: String = "",
    val imei: String = "0",
    val sn: String = "0",
    val nmodel: String = "0",
    val regDate: Date? = null,
    val period: Date? = null,
    val stayLogged: Boolean = false,
    val isOffline: Boolean = false
)
