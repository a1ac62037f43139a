package com.alnotec.mobile.data.local.entity

/**
 * A subdivision of tblSUBDIV, keyed by sbdvcode.
 */
data class SubdivEntity(
    val sbdvcode: String,
    val sbdvname: String = "",
    val lchs: Int = 0,
    val tadres: String = ""
)
