/*
 * Tracks the active network and publishes its transport and a 0–4 signal level as a StateFlow of
 * NetworkSignal snapshots. The callback sends each capability change or loss into recompute.
 * recompute reads the active network from ConnectivityManager, classifies its transport and
 * derives the level from NetworkCapabilities.signalStrength on Android Q and later, or from
 * computeLevel otherwise. Every outcome, including no network, no capabilities and exceptions,
 * replaces the whole snapshot, so collectors always see the latest state.
 */
package com.alnotec.mobile.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class NetworkSignalMonitor(private val context: Context) {
    private val signalState = MutableStateFlow(NetworkSignal())

    val signal: StateFlow<NetworkSignal> = signalState.asStateFlow()

    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            recompute(networkCapabilities)
        }

        override fun onLost(network: Network) {
            // Passing null makes recompute query the active network again, so if another network
            // is still active it is reported instead of NONE.
            recompute(null)
        }
    }

    private var recomputing = false

    /** Ставится в SprnApp при регистрации callback, чтобы он регистрировался один раз. */
    @Volatile var started = false

    /**
     * A non-null capsHint is used as given; otherwise the capabilities of the current active
     * network are fetched.
     */
    fun recompute(capsHint: NetworkCapabilities?) {
        val cm = connectivityManager
        try {
            val active = cm?.activeNetwork
            if (active == null) {
                emitStatus("no-active")
                return
            }
            val caps = capsHint ?: cm?.getNetworkCapabilities(active)
            if (caps == null) {
                emitStatus("no-caps")
                return
            }
            // The order matters: a network with both Wi-Fi and cellular transports is classified
            // as WIFI.
            val transport = when {
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkSignal.Transport.WIFI
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkSignal.Transport.CELLULAR
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkSignal.Transport.ETHERNET
                else -> NetworkSignal.Transport.OTHER
            }
            val computed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val sig = caps.signalStrength
                // An unspecified strength falls through to computeLevel, as on older SDKs.
                if (sig == NetworkCapabilities.SIGNAL_STRENGTH_UNSPECIFIED) {
                    computeLevel(transport)
                } else {
                    // Для сотовой сети — расширенный диапазон порогов.
                    val thresholds = if (transport == NetworkSignal.Transport.CELLULAR)
                        intArrayOf(-85, -95, -105, -115)
                    else
                        intArrayOf(-55, -65, -75, -85)
                    // Example: cellular at -100 dBm fails the -85 and -95 checks and passes -105,
                    // giving level 2; on a non-cellular network the same value is below -85 and
                    // gives 0.
                    val level = when {
                        sig >= thresholds[0] -> 4
                        sig >= thresholds[1] -> 3
                        sig >= thresholds[2] -> 2
                        sig >= thresholds[3] -> 1
                        else -> 0
                    }
                    Triple(level, sig, "caps29+")
                }
            } else {
                computeLevel(transport)
            }
            val level = computed.first
            val signalDbm = computed.second
            val source = computed.third

            // Only the Wi-Fi RSSI path sets wifiRssi; a level taken from signalStrength leaves it
            // null.
            val wifiRssi = if (source == "wifi-rssi") getWifiRssi() else null
            signalState.value = NetworkSignal(transport, level, true, source, signalDbm, wifiRssi)
        } catch (e: Exception) {
            AppLogger.warn("NetworkSignalMonitor.recompute: ${e.message}", "Сеть")
            emitStatus("err")
        }
    }

    /**
     * Status snapshots always carry level 0 and false for the third field, with the status text in
     * the source slot.
     */
    private fun emitStatus(status: String) {
        signalState.value = NetworkSignal(NetworkSignal.Transport.NONE, 0, false, status)
    }

    /** Прочитать текущий RSSI Wi-Fi из WifiManager. */
    @Suppress("DEPRECATION")
    private fun getWifiRssi(): Int? = try {
        val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        wm?.connectionInfo?.rssi
    } catch (_: Exception) { null }

    /**
     * Возвращает уровень сигнала (0-4), сырое значение в dBm и идентификатор источника.
     */
    private fun computeLevel(transport: NetworkSignal.Transport): Triple<Int, Int?, String> {
        if (transport == NetworkSignal.Transport.WIFI) {
            val rssi = getWifiRssi()
            if (rssi != null) {
                val level = try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
                        // The platform scale can differ from 0..4. Example: raw 3 of max 5 gives
                        // 3/5*4 = 2.4, truncated to 2; max is clamped to at least 1 to avoid
                        // division by zero.
                        val raw = wm?.calculateSignalLevel(rssi) ?: 0
                        val max = wm?.maxSignalLevel ?: 4
                        // Нормализуем к шкале 0..4.
                        (raw.toFloat() / (max.coerceAtLeast(1)) * 4).toInt().coerceIn(0, 4)
                    } else {
                        // Five buckets map directly to levels 0..4.
                        @Suppress("DEPRECATION")
                        android.net.wifi.WifiManager.calculateSignalLevel(rssi, 5).coerceIn(0, 4)
                    }
                } catch (_: Exception) { 0 }
                // A Wi-Fi network with no readable RSSI, and every non-Wi-Fi network, reaches the
                // fallback below and reports level 4.
                return Triple(level, rssi, "wifi-rssi")
            }
        }
        // Нет числа — считаем сеть активной и возвращаем уровень 4.
        return Triple(4, null, "fallback-connected")
    }
}
