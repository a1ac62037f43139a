/*
 * Stand-in for org.vosk.android.RecognitionListener of Vosk's Android library (vosk-android), which
 * the Maven registry here does not serve: the callbacks through which SpeechService hands over what
 * it recognised. Hypotheses are Vosk's JSON strings, e.g. {"text" : "ассистент открой настройки"}.
 */
package org.vosk.android

interface RecognitionListener {
    /** A partial hypothesis while the phrase is still being spoken. */
    fun onPartialResult(hypothesis: String?)

    /** The result of a phrase that ended with a pause. */
    fun onResult(hypothesis: String?)

    /** The last result, given once listening stops. */
    fun onFinalResult(hypothesis: String?)

    /** Audio capture or recognition failed. */
    fun onError(e: Exception?)

    /** Listening ended because its time ran out. */
    fun onTimeout()
}
