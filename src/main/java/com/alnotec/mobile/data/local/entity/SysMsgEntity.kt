package com.alnotec.mobile.data.local.entity

/**
 * A system message of tblSYS_MSG, keyed by id. initdate and inputdate are epoch ms; flagread is
 * stored as 0/1.
 */
data class SysMsgEntity(
    val id: Int,
    val initdate: Long? = null,
    val text: String = "",
    val flagread: Boolean = false,
    val inputdate: Long? = null
)
