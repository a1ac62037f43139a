/*
 * Collects the monitor's source signal, skipping repeats that NetworkSignalComparator treats as
 * equal, and passes each change to LatencyCollector.
 */
package com.alnotec.mobile.util

import app.tasks.NetworkSignalComparator
import kotlinx.coroutines.flow.distinctUntilChanged

internal suspend fun collectServerLatency(monitor: ServerLatencyMonitor) {
    monitor.source.signal
        .distinctUntilChanged(NetworkSignalComparator())
        .collect(LatencyCollector(monitor))
}
