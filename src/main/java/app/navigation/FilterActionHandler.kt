/*
 * Resets the menu's photo download states and then starts the download through onDownloadPhotos,
 * handing it two callbacks: one that turns the two stage results into a summary text and error
 * flag, and one that reports per-stage progress. The resets run first so that a previous run's
 * progress, message and result do not show while the new one starts.
 */
package app.navigation

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.alnotec.mobile.domain.usecase.DownloadPhotosResult

/**
 * "Принять фото" из меню: сбрасывает состояние загрузки, запускает [onDownloadPhotos] и ведёт
 * прогресс (этап 0 — фото населения, 1 — пром) и итог в состояниях меню.
 */
class FilterActionHandler(
    private val onDownloadPhotos: ((Any?, Any?) -> Unit, (Int, Int, Int) -> Unit) -> Unit,
    private val isDownloading: MutableState<Boolean>,
    private val progress: MutableFloatState,
    private val done: MutableIntState,
    private val total: MutableIntState,
    private val message: MutableState<String>,
    private val result: MutableState<String?>,
    private val resultIsError: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isDownloading.value = true
        // -1 stands for progress with no known total yet, until a progress report arrives with a
        // positive total.
        progress.floatValue = -1f
        done.intValue = 0
        total.intValue = 0
        message.value = "Подготовка…"
        // Clearing the result here hides the previous run's summary, just as TabSelectHandler mode
        // 0 does when the user closes it.
        result.value = null
        resultIsError.value = false
        onDownloadPhotos(
            { photos, promPhotos ->
                isDownloading.value = false
                // Only results that are DownloadPhotosResult are kept, each with its label. Null
                // or any other value drops that stage, so a null promPhotos leaves only the
                // "Население" line.
                val results = listOf("Население" to photos, "Пром" to promPhotos)
                    .mapNotNull { (name, r) -> (r as? DownloadPhotosResult)?.let { name to it } }
                // The run counts as an error when no stage produced a result or when any kept
                // stage has isSuccess false.
                resultIsError.value = results.isEmpty() || results.any { !it.second.isSuccess }
                // There is one line per stage. For example, savedCount 5 and notAvailableCount 2
                // give "Население: сохранено 5, нет на сервере 2". An errorMessage goes on its own
                // line after a success, and after ", ошибка:" otherwise.
                result.value = if (results.isEmpty()) "Фото не загружены: пользователь не найден"
                else results.joinToString("\n") { (name, r) ->
                    "$name: сохранено ${r.savedCount}, нет на сервере ${r.notAvailableCount}" +
                        (if (r.interrupted) " (прервано)" else "") +
                        (r.errorMessage?.let { if (r.isSuccess) "\n$it" else ", ошибка: $it" } ?: "")
                }
            },
            { stage, d, t ->
                done.intValue = d
                total.intValue = t
                // A total of 0 keeps progress at -1 and avoids dividing by zero. d 3 and t 12 give
                // 0.25.
                progress.floatValue = if (t > 0) d.toFloat() / t else -1f
                // Stage 0 is labelled as population photos, and every other stage as prom.
                message.value = (if (stage == 0) "Фото населения" else "Фото пром") + ": $d из $t"
            },
        )
    }
}
