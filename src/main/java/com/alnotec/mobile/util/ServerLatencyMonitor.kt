package com.alnotec.mobile.util

import com.alnotec.mobile.BuildConfig
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Замеряет время ответа сервера при каждой смене вида сети или её доступности и пишет его в лог
 * раздела "Сеть". Последний замер доступен в [lastLatencyMs] (null — сервер не ответил).
 */
class ServerLatencyMonitor(val source: NetworkSignalMonitor) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Volatile var lastLatencyMs: Long? = null
        internal set

    fun start() {
        scope.launch { collectServerLatency(this@ServerLatencyMonitor) }
    }

    /** Один замер: время до ответа на GET /api/v1/util/time, null при ошибке. */
    internal fun measure(): Long? = try {
        val started = System.currentTimeMillis()
        val conn = URL(BuildConfig.API_BASE_URL.trimEnd('/') + "/api/v1/util/time").openConnection() as HttpURLConnection
        conn.connectTimeout = 5_000
        conn.readTimeout = 5_000
        try {
            conn.responseCode
            System.currentTimeMillis() - started
        } finally {
            conn.disconnect()
        }
    } catch (e: Exception) {
        null
    }
}

/** Обработчик смен сети: замеряет задержку только когда сеть есть. */
internal class LatencyCollector(private val monitor: ServerLatencyMonitor) : FlowCollector<NetworkSignal> {
    override suspend fun emit(value: NetworkSignal) {
        if (!value.hasInternet) {
            monitor.lastLatencyMs = null
            return
        }
        val latency = monitor.measure()
        monitor.lastLatencyMs = latency
        if (latency != null) {
            AppLogger.info("Задержка сервера: $latency мс (${value.transport})", "Сеть")
        } else {
            AppLogger.warn("Сервер не ответил (${value.transport})", "Сеть")
        }
    }
}
