/*
 * Sends a status ping to the server every 180 seconds from a background loop, and sendOnce can
 * also send a single ping on demand. Each ping combines clientId, the battery percentage from
 * getBatteryLevel and the transport label from getNetworkType. A ping goes out only while
 * authInterceptor holds a non-blank token. The job field lets start tell whether a loop is already
 * running.
 */
package com.alnotec.mobile.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import com.alnotec.mobile.data.remote.AuthInterceptor
import com.alnotec.mobile.data.remote.SprnApi
import com.alnotec.mobile.data.remote.dto.HeartbeatRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Периодически (каждые 3 мин) сообщает серверу о состоянии приложения:
 *   { clientId, battery, net }
 *
 * Ошибки отправки только логируются — без ретраев и накопления очереди.
 */
class HeartbeatManager(
    @JvmField val context: Context,
    private val api: SprnApi,
    private val authInterceptor: AuthInterceptor
) {
    companion object {
        private const val TAG = "Heartbeat"
    }

    /** Ленивый идентификатор клиента — вычисляется один раз на экземпляр. */
    private val clientId: String by lazy { AppLogger.getSessionId() }

    /**
     * SupervisorJob keeps a failed child from cancelling the scope, so a later launch in it can
     * still run.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private var job: Job? = null

    /**
     * Returns the charge percentage, or null when the service is missing, the value falls outside
     * 0..100 or the call throws.
     */
    private fun getBatteryLevel(): Int? {
        return try {
            val bm = context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
            bm?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
                ?.takeIf { it in 0..100 }
        } catch (_: Exception) { null }
    }

    /**
     * Transports are checked in order, so a network reporting both Wi-Fi and cellular yields
     * "wifi". No service, active network or capabilities gives "none", while an exception gives
     * null.
     */
    fun getNetworkType(): String? {
        return try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return "none"
            val active = cm.activeNetwork ?: return "none"
            val caps = cm.getNetworkCapabilities(active) ?: return "none"
            when {
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
                else -> "other"
            }
        } catch (_: Exception) { null }
    }

    /** Одноразовая отправка пинга. */
    suspend fun sendOnce() {
        // Without a token nothing is sent and nothing is logged.
        if (authInterceptor.getToken().isNullOrBlank()) return
        try {
            val req = HeartbeatRequest(
                clientId = clientId,
                battery = getBatteryLevel(),
                net = getNetworkType()
            )
            val resp = api.heartbeat(req)
            // A 200 reply whose body has success false is logged as "ping http=200", not as ok.
            if (resp.isSuccessful && resp.body()?.success == true) {
                AppLogger.info("ping ok", TAG)
            } else {
                AppLogger.info("ping http=${resp.code()}", TAG)
            }
        } catch (e: Exception) {
            AppLogger.info("ping fail: ${e.message}", TAG)
        }
    }

    fun start() {
        // A call made while the previous loop is still active returns without launching another.
        if (job?.isActive == true) return
        job = scope.launch {
            while (isActive) {
                // The first ping goes out at once. Each later one follows 180000 ms (3 minutes)
                // after the previous sendOnce finishes, so the real period also includes request
                // time.
                sendOnce()
                delay(180_000L)
            }
        }
        AppLogger.info("HeartbeatManager started (interval=180s)", TAG)
    }
}
