package com.alnotec.mobile.data.local.entity

/**
 * A past reading of a meter (tblPokazHistory). id 0 lets SQLite assign the next id on insert;
 * lastdate and period are epoch ms.
 */
data class PokazHistoryEntity(
    val id: Long = 0L,
    val wcode: Int,
    val currcount: Int = 0,
    val lastdate: Long? = null,
    val period: Long? = null
)
