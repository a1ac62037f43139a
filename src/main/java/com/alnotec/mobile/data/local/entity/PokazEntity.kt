/*
 * Holds one immutable record as a Kotlin data class, so changes are made through copy() and two
 * records compare equal by all their field values.
 */
package com.alnotec.mobile.data.local.entity

/**
 * Only wcode has no default and must always be passed; every Long? field starts as null,
 * newCurrcount and idreason start at -1 while the other Int fields start at 0, and only nesnyt and
 * editable start true.
 */
data class PokazEntity(
    val fsbdvcode: String = "",
    val conscode: Int = 0,
    val wcode: Int,
    val dateset: Long? = null,
    val startcount: Int = 0,
    val factnumb: String = "",
    val preLastdate: Long? = null,
    val preCurrcount: Int = 0,
    val maxLastdate: Long? = null,
    val maxCurrcount: Int = 0,
    val newLastdate: Long? = null,
    val newCurrcount: Int = -1,
    val pover: Long? = null,
    val sledpover: Long? = null,
    val curruser: String = "",
    val period: Long? = null,
    val ddata: Long? = null,
    val upload: Boolean = false,
    val nesnyt: Boolean = true,
    val remoteFilePhoto: String = "",
    val localFilePhoto: String = "",
    val photoUpload: Boolean = false,
    val idreason: Int = -1,
    val lkontr: Boolean = false,
    val tmark: String = "",
    val kdiam: Int = 0,
    val className: String = "",
    val tplomba: String = "",
    val dborderI: Long? = null,
    val deorderI: Long? = null,
    val dborderII: Long? = null,
    val deorderII: Long? = null,
    val photoNeed: Boolean = false,
    val lpu: Boolean = false,
    val nmodem: String = "",
    val lpuin: Boolean = false,

    val puLastdate: Long? = null,
    val puCurrcount: Int = 0,

    val editable: Boolean = true
)
