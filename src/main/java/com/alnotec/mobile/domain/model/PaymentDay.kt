package com.alnotec.mobile.domain.model

/** Payments of one day of the period's month: the day (1–31) and their sum. */
data class PaymentDay(val day: Int, val amount: Int)
