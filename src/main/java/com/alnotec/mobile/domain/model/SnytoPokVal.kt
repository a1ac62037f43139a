package com.alnotec.mobile.domain.model

/** Meters of one ОВМ (whcode): all of them, and those read this period. */
data class SnytoPokVal(val whcode: Int, val total: Int, val read: Int)
