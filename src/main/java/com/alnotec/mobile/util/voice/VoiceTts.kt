/*
 * Gives a composable a speak function backed by an Android TextToSpeech engine that exists only
 * while enabled is true, and applies the language once the engine reports success.
 */
package com.alnotec.mobile.util.voice

import android.speech.tts.TextToSpeech
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import java.util.Locale

@Composable
fun rememberVoiceTts(lang: String, enabled: Boolean): (String) -> Unit {
    val ctx = LocalContext.current
    val tts = remember { mutableStateOf<TextToSpeech?>(null) }
    val ready = remember { mutableStateOf(false) }

    // Keyed on enabled, so turning it off runs onDispose, which shuts the engine down and clears
    // ready so the speak function goes silent.
    DisposableEffect(enabled) {
        if (enabled) {
            tts.value = TextToSpeech(ctx) { status -> ready.value = status == TextToSpeech.SUCCESS }
        }
        onDispose {
            tts.value?.shutdown()
            tts.value = null
            ready.value = false
        }
    }

    LaunchedEffect(ready.value, lang) {
        if (ready.value) tts.value?.language = Locale.forLanguageTag(lang)
    }

    // Reads ready and tts at call time, so text passed before initialisation succeeds is dropped,
    // and QUEUE_FLUSH cuts off any speech still playing.
    return remember(enabled) {
        { text: String ->
            if (ready.value) tts.value?.speak(text, TextToSpeech.QUEUE_FLUSH, null, null)
        }
    }
}
