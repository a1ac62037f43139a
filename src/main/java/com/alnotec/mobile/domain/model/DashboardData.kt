package com.alnotec.mobile.domain.model

import com.alnotec.mobile.data.local.dao.DayCount

/**
 * Показатели of the signed-in inspector, computed from the local lists. Debts are sums over the
 * subscribers (tblVedomost); debtNeplat and neplatCount over the debtors (tblNePlatKvit);
 * readMeters counts the meters read this period (the same test as the dashboard's "Снято" filter).
 */
data class DashboardData(
    val totalSubscribers: Int = 0,
    val peopleCount: Int = 0,
    val disconnectedCount: Int = 0,
    val totalMeters: Int = 0,
    val noMeterCount: Int = 0,
    val readMeters: Int = 0,
    val unreadMeters: Int = 0,
    val kOplate: Int = 0,
    val debtIWM: Int = 0,
    val debtOWM: Int = 0,
    val debtNRC: Int = 0,
    val debtTO: Int = 0,
    val debtGV: Int = 0,
    val debtSeti: Int = 0,
    val debtNeplat: Int = 0,
    val neplatCount: Int = 0,
    val paymentSum: Int = 0,
    val paymentDays: List<PaymentDay> = emptyList(),
    val readingsByDay: List<DayCount> = emptyList(),
    val scheduleByDay: List<DayCount> = emptyList(),
    val readByWhcode: List<SnytoPokVal> = emptyList(),
)
