/*
 * Listens continuously for Russian wake phrases with an offline Vosk model and hands the spoken
 * command to VoiceController. enable() downloads and unpacks the model into filesDir when it is
 * missing, then starts a SpeechService whose listener passes each final hypothesis to handleFinal,
 * and disable() stops and releases that service. A wake phrase followed by words sends those words
 * at once, while a bare wake phrase opens a five-second window in which the next utterance becomes
 * the command. state reports download progress, listening and errors, and active is true while a
 * command is being taken.
 */
package com.alnotec.mobile.util.voice

import android.content.Context
import com.alnotec.mobile.BuildConfig
import com.alnotec.mobile.util.AppLogger
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.zip.ZipInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject
import org.vosk.Model
import org.vosk.Recognizer
import org.vosk.android.RecognitionListener
import org.vosk.android.SpeechService

class WakeWordManager(
    private val context: Context,
    private val controller: VoiceController,
) {
    /**
     * Idle is the initial value and is restored by disable when no model is installed, Ready
     * follows a successful download or a disable with the model present, and Downloading carries a
     * 0 to 100 percent value.
     */
    sealed interface State {
        data object Idle : State
        data object Ready : State
        data object Listening : State
        data class Downloading(val percent: Int) : State
        data class Error(val message: String) : State
    }

    private val _state = MutableStateFlow<State>(State.Idle)
    val state: StateFlow<State> = _state.asStateFlow()

    /**
     * True while a command is being taken: during the capture window, and for 1.5 seconds after a
     * one-phrase command is passed on.
     */
    private val _active = MutableStateFlow(false)
    val active: StateFlow<Boolean> = _active.asStateFlow()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private var model: Model? = null
    private var speechService: SpeechService? = null

    /**
     * Set by a bare wake phrase; while it is true, the next utterance without a wake phrase is
     * sent to the controller as the command, and it is read and written both from the listener and
     * from captureJob coroutines.
     */
    @Volatile
    private var capturing = false

    /**
     * Stops enable() from launching a second model load or download while one is in flight, and is
     * cleared in finally whatever the outcome.
     */
    @Volatile
    private var starting = false

    @Volatile
    private var enabled = false

    private var captureJob: Job? = null

    /**
     * Partial results and timeouts are ignored, and onResult and onFinalResult share one path, so
     * only whole utterances are matched.
     */
    private val listener = object : RecognitionListener {
        override fun onError(e: Exception?) {
            AppLogger.error("Wake-word: ошибка аудио", "Голос", e)
            _state.value = State.Error(e?.message ?: "Ошибка микрофона")
        }

        override fun onFinalResult(hypothesis: String?) {
            handleFinal(parseText(hypothesis))
        }

        override fun onResult(hypothesis: String?) {
            handleFinal(parseText(hypothesis))
        }

        override fun onPartialResult(hypothesis: String?) {}

        override fun onTimeout() {}
    }

    private val modelDir: File
        get() = File(context.filesDir, "vosk-model-ru")

    /**
     * A model counts as installed when either of these subdirectories exists after unpacking.
     */
    val isModelInstalled: Boolean
        get() = File(modelDir, "conf").isDirectory || File(modelDir, "am").isDirectory

    fun enable() {
        enabled = true
        if (speechService == null && !starting) {
            starting = true
            scope.launch {
                try {
                    // Downloads only when the model is missing, and startListening is skipped if
                    // the download fails, which leaves state at Error.
                    if (isModelInstalled || downloadModel()) startListening()
                } finally {
                    starting = false
                }
            }
        }
    }

    fun disable() {
        enabled = false
        capturing = false
        _active.value = false
        captureJob?.cancel()
        speechService?.let { service ->
            runCatching { service.stop() }
            runCatching { service.shutdown() }
        }
        speechService = null
        // Only a Listening state is replaced, so an Error or Downloading state stays visible after
        // disable.
        if (_state.value is State.Listening) {
            _state.value = if (isModelInstalled) State.Ready else State.Idle
        }
    }

    private suspend fun startListening() {
        try {
            // The model is loaded once on the IO thread and cached for later enable calls, while
            // the SpeechService is created on Main.
            val loaded = model ?: Model(modelDir.absolutePath).also { model = it }
            withContext(Dispatchers.Main) {
                // Re-checks enabled because disable may have run while the model was loading, and
                // in that case no service is started.
                if (!enabled) return@withContext
                // 16000.0f is the sample rate given to both the recognizer and the audio service.
                val service = SpeechService(Recognizer(loaded, 16000.0f), 16000.0f)
                speechService = service
                service.startListening(listener)
                _state.value = State.Listening
            }
        } catch (e: Exception) {
            AppLogger.error("Wake-word: старт Vosk упал", "Голос", e)
            _state.value = State.Error(e.message ?: "Ошибка запуска распознавания")
        }
    }

    private fun parseText(json: String?): String {
        // Vosk reports results as JSON with a text field, and blank or malformed input yields an
        // empty string, which handleFinal ignores.
        if (json.isNullOrBlank()) return ""
        return try {
            JSONObject(json).optString("text", "")
        } catch (e: Exception) {
            ""
        }
    }

    private fun handleFinal(text: String) {
        // Lowercases the text and folds ё to е so that matching does not depend on case or
        // spelling, e.g. "Привет СПРН включи свет" becomes "привет спрн включи свет", which
        // matches "привет спрн" and leaves the remainder "включи свет".
        val normalized = text.lowercase(Locale.ROOT).replace('ё', 'е').trim()
        if (normalized.isBlank()) return

        // The first phrase in list order found anywhere in the utterance wins, and any words
        // before it are dropped by substringAfter.
        val trigger = WAKE_PHRASES.firstOrNull { normalized.contains(it) }
        if (trigger == null) {
            // An utterance without a wake phrase is passed on only inside the capture window, and
            // it is the original text, not the normalized one; outside the window it is ignored.
            if (capturing) {
                capturing = false
                _active.value = false
                captureJob?.cancel()
                controller.onResults(listOf(text))
            }
            return
        }

        val remainder = normalized.substringAfter(trigger).trim()
        if (remainder.isNotBlank()) {
            // Одной фразой: «привет спрн включи свет» — берём аргумент и сразу выполняем
            capturing = false
            _active.value = true
            controller.onResults(listOf(remainder))
            captureJob?.cancel()
            // Keeps active true for 1.5 seconds after the command, and cancelling the previous job
            // stops an older timer from clearing it early.
            captureJob = scope.launch {
                delay(1_500)
                _active.value = false
            }
        } else {
            // Только кодовая фраза — ждём следующую фразу как аргумент
            beginCapture()
        }
    }

    private fun beginCapture() {
        capturing = true
        _active.value = true
        // Cancelling the previous timer restarts the window, so repeating the wake phrase gives a
        // fresh five seconds.
        captureJob?.cancel()
        captureJob = scope.launch {
            // Окно ожидания аргумента — 5 секунд
            delay(5_000)
            // When a command arrives first, capturing is already false and this job is cancelled,
            // so the check only closes a window that expired unused.
            if (capturing) {
                capturing = false
                _active.value = false
            }
        }
    }

    /**
     * Called on the IO scope from enable. It streams the archive to cacheDir, replaces modelDir
     * with its contents, and returns false after setting Error on any exception or when the
     * unpacked tree has neither conf nor am.
     */
    private fun downloadModel(): Boolean {
        try {
            _state.value = State.Downloading(0)
            val zipFile = File(context.cacheDir, "vosk-ru.zip")
            val conn = URL("${BuildConfig.MODEL_BASE_URL}vosk/models/vosk-model-small-ru-0.22.zip")
                .openConnection() as HttpURLConnection
            conn.connectTimeout = 30_000
            conn.readTimeout = 60_000
            conn.connect()

            val totalBytes = conn.contentLength.toLong()
            conn.inputStream.use { input ->
                FileOutputStream(zipFile).use { output ->
                    val buffer = ByteArray(65_536)
                    var readTotal = 0L
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        readTotal += n
                        // Progress is published only when the server sends a Content-Length, and
                        // the Long arithmetic gives, e.g., 12000000 * 100 / 48000000 = 25 percent.
                        if (totalBytes > 0) {
                            _state.value = State.Downloading(
                                (readTotal * 100 / totalBytes).toInt()
                            )
                        }
                    }
                }
            }

            // Any previous model is deleted before unpacking so files from an older tree cannot
            // mix with the new one.
            if (modelDir.exists()) modelDir.deleteRecursively()
            modelDir.mkdirs()
            unzip(zipFile, modelDir)
            zipFile.delete()

            if (isModelInstalled) {
                _state.value = State.Ready
                return true
            } else {
                _state.value = State.Error("Модель распакована некорректно")
                return false
            }
        } catch (e: Exception) {
            AppLogger.error("Wake-word: загрузка модели упала", "Голос", e)
            _state.value = State.Error("Загрузка модели: ${e.message}")
            return false
        }
    }

    private fun unzip(zipFile: File, targetDir: File) {
        val basePath = targetDir.canonicalFile.path
        ZipInputStream(FileInputStream(zipFile).buffered()).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                // Отбрасываем корневую папку архива
                val name = entry.name.substringAfter('/', "")
                if (name.isNotBlank()) {
                    val out = File(targetDir, name).canonicalFile
                    // Rejects any entry whose canonical path falls outside targetDir, such as one
                    // using "..", and aborts the whole unpack with IOException, which
                    // downloadModel reports as Error.
                    if (out.path != basePath && !out.path.startsWith(basePath + File.separator)) {
                        throw IOException("Недопустимый путь в архиве: $name")
                    }
                    if (entry.isDirectory) {
                        out.mkdirs()
                    } else {
                        out.parentFile?.mkdirs()
                        FileOutputStream(out).use { zip.copyTo(it) }
                    }
                }
                zip.closeEntry()
                entry = zip.nextEntry
            }
        }
    }

    companion object {
        /**
         * These are matched as substrings after normalization, so entries must be lowercase and
         * use е rather than ё.
         */
        private val WAKE_PHRASES = listOf("ассистент", "привет спрн", "окей спрн", "слушай спрн")
    }
}
