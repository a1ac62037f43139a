package com.alnotec.mobile.data.local.entity

/**
 * A messaging contact of tblCMSG_Contacts, keyed by (conscode, mobile). ddate is epoch ms.
 */
data class ContactEntity(
    val login: String = "",
    val conscode: Int,
    val nname: String = "",
    val adres: String = "",
    val mobile: String,
    val email: String = "",
    val ddate: Long? = null
)
