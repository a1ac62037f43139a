package com.alnotec.mobile.domain.model

/**
 * Snapshot of a send run's progress.
 */
data class SendProgress(
    val isRunning: Boolean = false,
    val title: String = "",
    val progress: Float = 0f,
    val startedAt: Long = 0L, // epoch ms, 0 = not started
    val totalChunks: Int = 0,
    val currentChunk: Int = 0,
    val sentCount: Int = 0,
    val failedCount: Int = 0,
    val skippedNoPhoto: Int = 0,
    val skippedNoReading: Int = 0,
    val totalReady: Int = 0,
    val withFilter: Boolean = false,
    val events: List<SendEvent> = emptyList(),
    val finishedAt: Long = 0L,
    val finishedOk: Boolean = false,
) {
    // Until finishedAt is set, the elapsed time is measured up to now.
    fun elapsedMs(now: Long = System.currentTimeMillis()): Long {
        // Not started (0) gives 0, not a span from the epoch.
        if (startedAt == 0L) return 0L
        // Once finished, now is ignored: started 1000, finished 4000 gives 3000.
        val end = if (finishedAt > 0L) finishedAt else now
        return end - startedAt
    }
}
