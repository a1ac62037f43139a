package com.alnotec.mobile.util.voice

import android.speech.tts.TextToSpeech
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

/**
 * Disposal of a text-to-speech engine made inside a DisposableEffect, as rememberVoiceTts does it:
 * the engine is shut down, its state cleared and the ready flag dropped, so nothing speaks through
 * it afterwards. ttsHolder holds the engine made by this run of the effect (null if none was made).
 */
class VoiceTtsDisposeEffect(
    private val ttsHolder: Ref.ObjectRef<TextToSpeech>,
    private val tts: MutableState<Any?>,
    private val ttsReady: MutableState<Any?>,
) : DisposableEffectResult {
    override fun dispose() {
        ttsHolder.element?.shutdown()
        ttsHolder.element = null
        tts.value = null
        ttsReady.value = false
    }
}
