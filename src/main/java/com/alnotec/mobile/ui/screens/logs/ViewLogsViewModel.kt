/*
 * Shows the newest lines of three log files in the app's external "logs" directory and lets the
 * screen reload, empty, delete or upload them. Each file operation runs in a coroutine on the IO
 * dispatcher and ends by calling loadLogs, which rereads all three files with the current line
 * limit and publishes their lines and byte sizes through state flows. Sending goes from Idle to
 * Sending while the upload runs, then to Done with a message until dismissSendResult sets Idle
 * again.
 */
package com.alnotec.mobile.ui.screens.logs

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.domain.repository.AuthRepository
import com.alnotec.mobile.domain.repository.SyncRepository
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ViewLogsViewModel(
    private val context: Context,
    private val syncRepository: SyncRepository,
    private val authRepository: AuthRepository
) : ViewModel() {

    // ── Log line limit ──────────────────────────────────────────────────────
    private val _lineLimit = MutableStateFlow(300)
    val lineLimitFlow: StateFlow<Int> = _lineLimit.asStateFlow()

    // ── Log state ───────────────────────────────────────────────────────────
    private val _actionLines = MutableStateFlow<List<String>>(emptyList())
    val actionLinesFlow: StateFlow<List<String>> = _actionLines.asStateFlow()

    private val _errorLines = MutableStateFlow<List<String>>(emptyList())
    val errorLinesFlow: StateFlow<List<String>> = _errorLines.asStateFlow()

    private val _bgActionLines = MutableStateFlow<List<String>>(emptyList())
    val bgActionLinesFlow: StateFlow<List<String>> = _bgActionLines.asStateFlow()

    private val _actionLogSize = MutableStateFlow(0L)
    val actionLogSizeFlow: StateFlow<Long> = _actionLogSize.asStateFlow()

    private val _errorLogSize = MutableStateFlow(0L)
    val errorLogSizeFlow: StateFlow<Long> = _errorLogSize.asStateFlow()

    private val _bgActionLogSize = MutableStateFlow(0L)
    val bgActionLogSizeFlow: StateFlow<Long> = _bgActionLogSize.asStateFlow()

    private val _sendLogsState = MutableStateFlow<SendLogsState>(SendLogsState.Idle)
    val sendLogsStateFlow: StateFlow<SendLogsState> = _sendLogsState.asStateFlow()

    // ── Log reading ─────────────────────────────────────────────────────────
    // Returns up to [lines] lines, newest first, together with the file size.
    private fun readLogTail(file: File, lines: Int): Pair<List<String>, Long> {
        if (!file.exists()) return Pair(emptyList(), 0L)
        val size = file.length()
        val allLines = file.readLines()
        val numLines = allLines.reversed().take(lines)
        return Pair(numLines, size)
    }

    fun loadLogs() {
        viewModelScope.launch(Dispatchers.IO) {
            val logsDir = context.getExternalFilesDir("logs")
            // All three files are read before any flow is updated.
            val limit = _lineLimit.value
            val (action, actionSize) = readLogTail(File(logsDir, "action.log"), limit)
            val (error, errorSize) = readLogTail(File(logsDir, "error.log"), limit)
            val (bgAction, bgActionSize) = readLogTail(File(logsDir, "bgaction.log"), limit)
            _actionLines.value = action
            _actionLogSize.value = actionSize
            _errorLines.value = error
            _errorLogSize.value = errorSize
            _bgActionLines.value = bgAction
            _bgActionLogSize.value = bgActionSize
        }
    }

    // Empties every existing log file, then reloads the views.
    fun clearLogs() {
        viewModelScope.launch(Dispatchers.IO) {
            val logsDir = context.getExternalFilesDir("logs")
            val logFiles = listOf(
                "action.log",
                "error.log",
                "bgaction.log"
            )
            logFiles.forEach { filename ->
                val file = File(logsDir, filename)
                // Only existing files are truncated; missing ones are not created.
                if (file.exists()) file.writeText("")
            }
            // loadLogs launches its own coroutine, which starts after the files above have been
            // emptied.
            loadLogs()
        }
    }

    /** Новый лимит строк (50–5000), затем перечитывает логи. */
    fun updateLogLineLimit(limit: Int) {
        // Out-of-range values are clamped, so 20 becomes 50 and 10000 becomes 5000; the limit is
        // set before loadLogs so the reread uses it.
        _lineLimit.value = limit.coerceIn(50, 5000)
        loadLogs()
    }

    // Удаляет файлы логов; AppLogger создаёт их заново при следующей записи.
    fun deleteLogFiles() {
        viewModelScope.launch(Dispatchers.IO) {
            val logsDir = context.getExternalFilesDir("logs")
            listOf("action.log", "error.log", "bgaction.log").forEach { File(logsDir, it).delete() }
            loadLogs()
        }
    }

    // Отправляет логи на сервер (SyncRepository.uploadLogs); итог показывает диалог экрана.
    fun sendLogs() {
        // Sending is set before the launch, so a call made while an upload runs returns here
        // instead of starting a second one.
        if (_sendLogsState.value is SendLogsState.Sending) return
        _sendLogsState.value = SendLogsState.Sending
        viewModelScope.launch(Dispatchers.IO) {
            // An exception, no current user or a null code all fall back to "0000".
            val code = runCatching { authRepository.getCurrentUser()?.fsbdvcode }.getOrNull() ?: "0000"
            // One exact success text is replaced by another message, other success data is shown
            // unchanged, errors get a prefix with their message, and any other result gives a
            // generic failure text.
            _sendLogsState.value = when (val r = syncRepository.uploadLogs(code)) {
                is ResultWrapper.Success -> SendLogsState.Done(if (r.data == "Логи отправлены") "Логи загружены на сервер" else r.data)
                is ResultWrapper.Error -> SendLogsState.Done("Ошибка отправки: ${r.message}")
                else -> SendLogsState.Done("Ошибка отправки")
            }
        }
    }

    fun dismissSendResult() {
        _sendLogsState.value = SendLogsState.Idle
    }
}

/** Состояние отправки логов. */
sealed interface SendLogsState {
    data object Idle : SendLogsState
    data object Sending : SendLogsState
    /**
     * Stays set until dismissSendResult, and while set, sendLogs can start again.
     */
    data class Done(val message: String) : SendLogsState
}
