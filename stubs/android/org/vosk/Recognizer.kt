/*
 * Stand-in for org.vosk.Recognizer of Vosk, whose real class recognises speech in the audio fed to it with a loaded
 * Model, through Vosk's native library (see Model.kt). WakeWordManager makes one for its SpeechService; the
 * SpeechService stand-in, which has no audio, posts the phrases it hears as whole results itself, each ended, and
 * asks this recognizer only for the final result when a session stops. As with the real one, what is final after
 * the last ended phrase holds no text.
 */
package org.vosk

import org.json.JSONObject

class Recognizer(@Suppress("unused") private val model: Model, @Suppress("unused") private val sampleRate: Float) {
    /** Vosk's JSON for what was heard since the last result: nothing, here. */
    val finalResult: String
        get() = JSONObject().put("text", "").toString()
}
