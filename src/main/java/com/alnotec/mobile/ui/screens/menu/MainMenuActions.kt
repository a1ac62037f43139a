/*
 * Click handlers and a helper for the main menu that run long operations and report back only
 * through MutableState objects owned by the caller, whose UI recomposes from them.
 * RestoreOnClickAction launches its work in the scope it was given. compressPeriodPhotos is a
 * suspend function, so the caller must run it in a coroutine itself. Exceptions from the use cases
 * are caught with runCatching and turned into message text rather than rethrown.
 */
package com.alnotec.mobile.ui.screens.menu

import android.content.Context
import android.widget.Toast
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.alnotec.mobile.domain.usecase.CompressPeriodPhotosUseCase
import com.alnotec.mobile.domain.usecase.RestoreFromServerUseCase
import com.alnotec.mobile.util.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Кнопка "Восстановить": пока идёт восстановление с сервера, кнопка неактивна; итог пишется в
 * messageState, ошибка ещё и всплывает Toast.
 */
class RestoreOnClickAction(
    private val context: Context,
    private val isBusyState: MutableState<Boolean>,
    private val messageState: MutableState<String>,
    private val restoreUseCase: RestoreFromServerUseCase,
    private val scope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        isBusyState.value = true
        scope.launch {
            // A thrown exception becomes the same Failure outcome as a reported one, with "Ошибка"
            // when it has no message, so both paths end in the branches below.
            val outcome = runCatching { restoreUseCase.restoreAll() }
                .getOrElse { e -> RestoreFromServerUseCase.Outcome.Failure(e.message ?: "Ошибка") }
            // The busy flag is cleared before the outcome is handled, on success and failure
            // alike.
            isBusyState.value = false
            when (outcome) {
                is RestoreFromServerUseCase.Outcome.Success ->
                    messageState.value = "Данные восстановлены (фото: ${outcome.photos})"
                is RestoreFromServerUseCase.Outcome.Failure -> {
                    messageState.value = outcome.message
                    Toast.makeText(context, outcome.message, Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}

@Composable
fun restoreButtonLabel(isBusyState: MutableState<Boolean>) {
    Text(if (isBusyState.value) "Восстановление..." else "Восстановить")
}

/** Кнопка "Позже" в окне скачанного обновления: закрывает окно. */
class AppUpdateCallback(
    private val status: AppUpdateStatus,
    private val dialogVisible: MutableState<Boolean>,
    private val variant: Int,
) : () -> Unit {
    override fun invoke() {
        dialogVisible.value = false
        AppLogger.info("Установка обновления ${status.version} отложена", "Обновление ПО")
    }
}

/**
 * Сжатие фото периода для окна хода: счётчики и имя файла идут в состояния окна; итог — текст
 * use case или сообщение об ошибке.
 */
suspend fun compressPeriodPhotos(
    useCase: CompressPeriodPhotosUseCase,
    done: MutableState<Int>,
    total: MutableState<Int>,
    currentFile: MutableState<String>,
    isCompressing: MutableState<Boolean>,
    isError: MutableState<Boolean>,
    result: MutableState<String?>,
) {
    val outcome = runCatching {
        useCase { d, t, file ->
            done.value = d
            total.value = t
            currentFile.value = file
        }
    }
    isCompressing.value = false
    isError.value = outcome.isFailure
    // On success the use case's return value becomes the result text. isCompressing has already
    // been cleared above, whatever the outcome.
    result.value = outcome.getOrElse { e -> e.message ?: "Ошибка" }
}
