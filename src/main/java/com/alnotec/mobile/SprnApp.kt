/*
 * Sets up process-wide services when the application starts. These are logging, a crash logger
 * chained to any earlier handler, Koin dependency injection, background cleanup of old logs and
 * stale accounts, and the heartbeat, network-signal and server-latency monitors. The order of
 * steps matters: AppLogger is initialised before anything logs, and Koin must be started before
 * any get<...>() call can resolve the managers. The cleanup tasks run on an IO scope built on a
 * SupervisorJob, so one failing purge does not cancel the other. The network monitor's callback is
 * registered twice, once for the default network and once through a forwarding wrapper for all
 * networks with INTERNET capability.
 */
package com.alnotec.mobile

import android.app.Application
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import com.alnotec.mobile.di.appModule
import com.alnotec.mobile.util.AppLogger
import com.alnotec.mobile.util.HeartbeatManager
import com.alnotec.mobile.util.NetworkSignalMonitor
import com.alnotec.mobile.util.ServerLatencyMonitor
import com.alnotec.mobile.util.UserDataManager
import app.tasks.UncaughtExceptionLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin

class SprnApp : Application() {

    /**
     * Application-lifetime scope that is never cancelled here; the SupervisorJob keeps a failure
     * in one launched child from cancelling its siblings.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        super.onCreate()
        // Initialised first so that the crash handler, the purge tasks and the network start-up
        // messages below can all log.
        AppLogger.init(this)
        // Перехватчик необработанных исключений ставится один раз, предыдущий сохраняется.
        if (!AppLogger.crashHandlerInstalled) {
            AppLogger.crashHandlerInstalled = true
            val previous = Thread.getDefaultUncaughtExceptionHandler()
            // The earlier default handler is passed to UncaughtExceptionLogger, and it may be null
            // when none was set.
            Thread.setDefaultUncaughtExceptionHandler(UncaughtExceptionLogger(previous))
        }
        // Koin has to be started before the get<...>() calls below, which resolve the managers
        // from appModule.
        startKoin {
            androidLogger()
            androidContext(this@SprnApp)
            modules(appModule)
        }
        // Each purge gets its own coroutine, so a slow or failing one does not hold up the other,
        // and runCatching drops any exception it throws.
        scope.launch {
            runCatching { AppLogger.purgeOldLogs(this@SprnApp) }
        }
        scope.launch {
            runCatching { UserDataManager.purgeStaleAccounts(this@SprnApp) }
        }
        val hbManager = get<HeartbeatManager>()
        hbManager.start()
        val netMon = get<NetworkSignalMonitor>()
        val callback = netMon.callback
        // The started flag lives on the monitor. It is set before registering and reset in the
        // catch, so it never stays true after a registration that threw.
        if (!netMon.started) {
            val cm = netMon.connectivityManager
            // When the monitor has no ConnectivityManager, nothing is registered and started stays
            // false.
            if (cm != null) {
                netMon.started = true
                try {
                    // ConnectivityManager rejects a second registration of the same callback
                    // instance, so the second registration passes a distinct wrapper object
                    // instead.
                    cm.registerDefaultNetworkCallback(callback)
                    // A forwarding wrapper lets the callback also hear every network with INTERNET
                    // capability, not only the default network.
                    cm.registerNetworkCallback(
                        NetworkRequest.Builder()
                            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            .build(),
                        forwardingCallback(callback)
                    )
                    // recompute is called once with null, only after both registrations have
                    // succeeded.
                    netMon.recompute(null)
                    AppLogger.info("NetworkSignalMonitor started", "Сеть")
                } catch (e: Exception) {
                    // Any exception from either registration ends up here, including one thrown
                    // after the default-network registration has already gone through.
                    AppLogger.error("NetworkSignalMonitor start failed", "Сеть", e)
                    netMon.started = false
                }
            }
        }
        // The latency monitor is started whether or not the network callbacks were registered.
        get<ServerLatencyMonitor>().start()
    }

    /**
     * Each override hands its arguments unchanged to target, so the monitor's callback receives
     * events from both registrations through one set of handlers.
     */
    private fun forwardingCallback(target: ConnectivityManager.NetworkCallback) =
        object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = target.onAvailable(network)
            override fun onLosing(network: Network, maxMsToLive: Int) = target.onLosing(network, maxMsToLive)
            override fun onLost(network: Network) = target.onLost(network)
            override fun onUnavailable() = target.onUnavailable()
            override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) =
                target.onCapabilitiesChanged(network, caps)
            override fun onLinkPropertiesChanged(network: Network, props: LinkProperties) =
                target.onLinkPropertiesChanged(network, props)
            override fun onBlockedStatusChanged(network: Network, blocked: Boolean) =
                target.onBlockedStatusChanged(network, blocked)
        }
}
