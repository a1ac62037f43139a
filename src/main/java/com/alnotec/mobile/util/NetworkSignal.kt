package com.alnotec.mobile.util

/**
 * Снимок состояния сети: вид подключения, уровень сигнала 0..4, есть ли подключение, откуда взят
 * уровень ("caps29+", "wifi-rssi", "fallback-connected" или статус без сети: "no-active",
 * "no-caps", "err") и сырые значения в dBm, когда они известны.
 */
data class NetworkSignal(
    val transport: Transport = Transport.NONE,
    val level: Int = 0,
    val hasInternet: Boolean = false,
    val source: String = "init",
    val signalDbm: Int? = null,
    val wifiRssi: Int? = null,
) {
    enum class Transport { WIFI, CELLULAR, ETHERNET, OTHER, NONE }
}
