/*
 * Stand-in for org.vosk.android.SpeechService of Vosk's Android library (vosk-android), which cannot
 * run here: the Maven registry does not serve that AAR and this machine has no microphone. The real
 * service records 16 kHz audio from the microphone on its own thread, feeds it to the Recognizer and
 * posts each result to the listener on the main thread.
 *
 * This stand-in keeps that life cycle (startListening, stop, shutdown) and the listener contract,
 * but it has no audio source: no sound is fed to the recognizer. What it "hears" is handed to it as
 * text: [SpeechService.hear] (a test or the start script calls it) posts the phrase to every running
 * session on the main thread as the real service posts a recognised phrase, a partial hypothesis
 * {"partial" : "..."} then the result {"text" : "..."}. Stopping a started service hands the listener
 * the recognizer's final result, as the real service does; with no audio fed, that result holds no text.
 */
package org.vosk.android

import android.os.Handler
import android.os.Looper
import org.vosk.Recognizer

class SpeechService(
    private val recognizer: Recognizer,
    @Suppress("unused") private val sampleRate: Float,
) {
    private val mainHandler = Handler(Looper.getMainLooper())

    /** The listener of the running session; null when not listening. */
    private var listener: RecognitionListener? = null

    private var shutDown = false

    /** Starts a session. Returns false if one is already running or the service was shut down. */
    fun startListening(listener: RecognitionListener): Boolean {
        if (shutDown || this.listener != null) return false
        this.listener = listener
        running += this
        return true
    }

    /**
     * Stops the session and posts the recognizer's final result to its listener. Returns false if
     * no session was running.
     */
    fun stop(): Boolean {
        val current = listener ?: return false
        listener = null
        running -= this
        val result = try {
            recognizer.finalResult
        } catch (e: Exception) {
            mainHandler.post { current.onError(e) }
            return true
        }
        mainHandler.post { current.onFinalResult(result) }
        return true
    }

    /** Ends any session without a result and releases the service; it cannot be started again. */
    fun shutdown() {
        listener = null
        running -= this
        shutDown = true
    }

    companion object {
        /** The services with a running session. */
        private val running = java.util.concurrent.CopyOnWriteArraySet<SpeechService>()

        /**
         * Hands [phrase] to every running session as a recognised phrase. Returns false when no
         * session is listening (then nothing hears it).
         */
        @JvmStatic
        fun hear(phrase: String): Boolean {
            val services = running.toList()
            for (service in services) {
                service.mainHandler.post {
                    val current = service.listener ?: return@post
                    current.onPartialResult(org.json.JSONObject().put("partial", phrase).toString())
                    current.onResult(org.json.JSONObject().put("text", phrase).toString())
                }
            }
            return services.isNotEmpty()
        }
    }
}
