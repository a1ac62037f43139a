package service

/**
 * Receives what a long service operation (photo download) reports while it runs: text lines for
 * the log and the progress counters.
 */
interface ServiceCallback {
    fun logMessage(message: String)

    /**
     * [batch] of [batches] requests is running; [done] of [total] photos are saved so far; [stage]
     * names the step ("download").
     */
    fun updateProgress(batch: Int, batches: Int, done: Int, total: Int, stage: String)
}
