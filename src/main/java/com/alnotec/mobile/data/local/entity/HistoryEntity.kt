package com.alnotec.mobile.data.local.entity

/**
 * One sent message of tblCMSG_History. id 0 lets SQLite assign the next id on insert; ddate is
 * epoch ms.
 */
data class HistoryEntity(
    val id: Long = 0L,
    val conscode: Int = 0,
    val nname: String = "",
    val adres: String = "",
    val context: String = "",
    val typeSending: String = "",
    val mobile: String = "",
    val email: String = "",
    val ddate: Long? = null
)
