package com.alnotec.mobile.data.local.entity

/**
 * One row of tblProverka, keyed by (fsbdvcode, whcode). ddata and maxLastdate are epoch ms.
 */
data class ProverkaEntity(
    val fsbdvcode: String,
    val whcode: Int,
    val adres: String = "",
    val gday: Int = 0,
    val kolab: Int = 0,
    val owm: Int = 0,
    val m3: Int = 0,
    val iwmAb: Int = 0,
    val nrmAb: Int = 0,
    val owmAb: Int = 0,
    val nrcAb: Int = 0,
    val iwmProm: Int = 0,
    val owmProm: Int = 0,
    val normativ: Int = 0,
    val poteriM3: Int = 0,
    val poteri: Int = 0,
    val ddata: Long? = null,
    val maxLastdate: Long? = null,
    val maxLastcount: Int = 0,
    val maxCurrcount: Int = 0
)
