package com.alnotec.mobile.domain.model

import java.util.Date

/**
 * Свод проверки по точке учёта (tblProverka).
 */
data class Proverka(
    val fsbdvcode: String = "",
    val whcode: Int = 0,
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
    val ddata: Date? = null,
    val maxLastdate: Date? = null,
    val maxLastcount: Int = 0,
    val maxCurrcount: Int = 0,
)
