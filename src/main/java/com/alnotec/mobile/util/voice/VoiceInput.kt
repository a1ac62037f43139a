package com.alnotec.mobile.util.voice

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import com.alnotec.mobile.util.AppLogger

/** Голосовой ввод: start() слушает одну фразу, onStop прерывает прослушивание без результата. */
@Stable
class VoiceInputState internal constructor(
    private val listening: MutableState<Boolean>,
    private val onStart: () -> Unit,
    @JvmField val onStop: () -> Unit,
) {
    /** true, пока идёт прослушивание. */
    val isListening: Boolean
        get() = listening.value

    fun start() = onStart()
}

/**
 * Голосовой ввод показания: из распознанной фразы берётся число (цифрами или словами, по-русски или
 * по-казахски) и уходит в [onResult] текстом. A phrase with no number is dropped. [language] is
 * "auto", "ru-RU" or "kk-KZ"; "auto" leaves the language to the recogniser.
 */
@Composable
fun rememberVoiceInput(language: String, onResult: (String) -> Unit): VoiceInputState =
    rememberSpeechInput(language) { matches ->
        matches.firstNotNullOfOrNull { VoiceCommandParser.parseNumber(it) }?.let { onResult(it.toString()) }
    }

/**
 * Распознавание одной фразы системным распознавателем речи (SpeechRecognizer). [onMatches] gets the
 * hypotheses best first. Without the microphone permission, start() asks for it and listens once it
 * is granted.
 */
@Composable
internal fun rememberSpeechInput(language: String, onMatches: (List<String>) -> Unit): VoiceInputState {
    val context = LocalContext.current
    val session = remember(context) { SpeechSession(context) }
    // The latest language and callback are handed over after each composition.
    SideEffect {
        session.language = language
        session.onMatches = onMatches
    }
    DisposableEffect(session) {
        onDispose { session.release() }
    }
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) session.listen() else AppLogger.warn("Голос: нет разрешения на микрофон", "Голос")
    }
    return remember(session, permission) {
        VoiceInputState(
            listening = session.listening,
            onStart = {
                val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                    PackageManager.PERMISSION_GRANTED
                if (granted) session.listen() else permission.launch(Manifest.permission.RECORD_AUDIO)
            },
            onStop = session::stop,
        )
    }
}

/** One recogniser, made on first use and reused for each phrase until released. */
private class SpeechSession(private val context: Context) : RecognitionListener {
    val listening = mutableStateOf(false)
    var language: String = "auto"
    var onMatches: (List<String>) -> Unit = {}
    private var recognizer: SpeechRecognizer? = null

    fun listen() {
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            AppLogger.warn("Голос: распознавание речи на устройстве недоступно", "Голос")
            return
        }
        val sr = recognizer ?: SpeechRecognizer.createSpeechRecognizer(context).also {
            it.setRecognitionListener(this)
            recognizer = it
        }
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            .putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5)
        if (language != "auto") intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language)
        listening.value = true
        sr.startListening(intent)
    }

    fun stop() {
        recognizer?.cancel()
        listening.value = false
    }

    fun release() {
        recognizer?.destroy()
        recognizer = null
        listening.value = false
    }

    override fun onResults(results: Bundle?) {
        listening.value = false
        val matches = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).orEmpty()
        if (matches.isNotEmpty()) onMatches(matches)
    }

    override fun onError(error: Int) {
        listening.value = false
        AppLogger.warn("Голос: распознавание не удалось (код $error)", "Голос")
    }

    override fun onReadyForSpeech(params: Bundle?) {}
    override fun onBeginningOfSpeech() {}
    override fun onRmsChanged(rmsdB: Float) {}
    override fun onBufferReceived(buffer: ByteArray?) {}
    override fun onEndOfSpeech() {}
    override fun onPartialResults(partialResults: Bundle?) {}
    override fun onEvent(eventType: Int, params: Bundle?) {}
}
