package com.alnotec.mobile.ui.screens.velraren

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import java.io.File

/**
 * Сканер показаний: из текста, распознанного на кадрах камеры, выбирает кандидатов в показание,
 * серийный номер и тип прибора; показание — самое частое среди последних кадров, уверенность —
 * его доля. При включённом автоснимке устойчивое показание замораживает кадр.
 */
class VelraRenViewModel(
    private val context: Context,
) : ViewModel() {

    @JvmField
    val uiState = MutableStateFlow(VelraRenUiState())

    /** Открыто ли меню верхней панели (фонарик, автоснимок). */
    val menuOpen = MutableStateFlow(false)

    @JvmField val readingCandidates = Candidates()
    @JvmField val serialCandidates = Candidates()
    @JvmField val typeCandidates = Candidates()

    /** Значения с последних [WINDOW] кадров; лучшее — самое частое, при равенстве — последнее. */
    class Candidates {
        @JvmField val items = mutableListOf<String>()

        fun add(value: String?) {
            if (value == null) return
            items.add(value)
            if (items.size > WINDOW) items.removeAt(0)
        }

        fun best(): String? = items.groupingBy { it }.eachCount().let { counts ->
            items.lastOrNull { counts[it] == counts.values.maxOrNull() }
        }

        fun share(value: String?): Int =
            if (value == null || items.isEmpty()) 0 else items.count { it == value } * 100 / items.size
    }

    /** Текст очередного кадра; на замороженном кадре не читается. */
    fun onFrameAnalyzed(text: String, frameTime: Long) {
        if (uiState.value.isFrozen) return
        val serial = serialCandidate(text)
        readingCandidates.add(readingCandidate(text, serial))
        serialCandidates.add(serial)
        typeCandidates.add(typeCandidate(text))
        val reading = readingCandidates.best()
        val confidence = readingCandidates.share(reading)
        uiState.update { state ->
            val stable = if (reading != null && reading == state.reading) state.stableFrames + 1 else 1
            val wasReady = state.autoCaptureEnabled && state.reading != null && state.reading == reading &&
                state.confidence >= 80 && state.stableFrames >= STABLE_FRAMES
            val ready = state.autoCaptureEnabled && reading != null && confidence >= 80 && stable >= STABLE_FRAMES
            state.copy(
                reading = reading,
                confidence = confidence,
                serialNumber = serialCandidates.best() ?: state.serialNumber,
                meterType = typeCandidates.best() ?: state.meterType,
                stableFrames = stable,
                captureRequest = if (ready && !wasReady) state.captureRequest + 1 else state.captureRequest,
            )
        }
    }

    /** Снимок кадра: кадр замораживается и сохраняется файлом рядом с кэшем приложения. */
    fun onMeterStateUpdate(bitmap: Bitmap) {
        val file = File(context.cacheDir, "velraren_${System.currentTimeMillis()}.jpg")
        val saved = runCatching { file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) } }.getOrDefault(false)
        uiState.update { it.copy(capturedImage = bitmap, capturedPath = if (saved) file.absolutePath else null) }
    }

    /** Снять кадр сейчас (кнопка «анализ»). */
    fun analyze() {
        uiState.update { it.copy(captureRequest = it.captureRequest + 1) }
    }

    fun toggleTorch() {
        uiState.update { it.copy(torchEnabled = !it.torchEnabled) }
    }

    /** Сбрасывает кандидатов и снимок: сканирование начинается заново. */
    fun reset() {
        readingCandidates.items.clear()
        serialCandidates.items.clear()
        typeCandidates.items.clear()
        uiState.update { VelraRenUiState(torchEnabled = it.torchEnabled, autoCaptureEnabled = it.autoCaptureEnabled) }
    }

    fun openMenu() {
        menuOpen.value = true
    }

    companion object {
        const val WINDOW = 10
        const val STABLE_FRAMES = 3

        private val SERIAL_MARK = Regex("""(?:№|N[oº°]?\.?|S/?N|[Зз]ав\.?\s*№?)\s*[:.]?\s*([0-9A-ZА-Я-]{5,})""")
        private val DIGIT_RUN = Regex("""\d(?:[ \t]?\d)*""")
        private val TYPE_WORD = Regex("""\b([A-Za-zА-Яа-я]{2,}[-\s]?\d{2,}[A-Za-zА-Яа-я0-9.-]*)\b""")

        /** Серийный номер: то, что стоит за «№», «No», «S/N» или «Зав.». */
        fun serialCandidate(text: String): String? = SERIAL_MARK.find(text)?.groupValues?.get(1)

        /**
         * Показание: самая длинная группа из 4–8 цифр (цифры табло могут идти через пробел),
         * кроме серийного номера; ведущие нули отбрасываются.
         */
        fun readingCandidate(text: String, serial: String?): String? =
            DIGIT_RUN.findAll(text)
                .map { it.value.filter(Char::isDigit) }
                .filter { it.length in 4..8 && it != serial }
                .maxByOrNull { it.length }
                ?.trimStart('0')?.ifEmpty { "0" }

        /** Тип прибора: слово из букв и цифр вида «СО-505», «CE101». */
        fun typeCandidate(text: String): String? = TYPE_WORD.find(text)?.groupValues?.get(1)
    }
}
