package com.alnotec.mobile.data.local.entity

/**
 * One row of tblSECTION: the inspector account saved after an online login, used for offline
 * login and token renewal. regDate and period are epoch ms. stayLogged starts false and is set
 * separately, so a fresh insert turns auto-login off until it is asked for again.
 */
data class SectionEntity(
    val fsbdvcode: String,
    val sbdvcode: String = "",
    val chiefname: String = "",
    val psw: String = "",
    val imei: String = "",
    val sn: String = "",
    val nmodel: String = "",
    val regDate: Long? = null,
    val period: Long? = null,
    val stayLogged: Boolean = false
)
