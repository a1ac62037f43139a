package com.alnotec.mobile.ui.screens.prom

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnotec.mobile.domain.model.Prom
import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.domain.model.SendProgress
import com.alnotec.mobile.domain.repository.PromRepository
import com.alnotec.mobile.domain.repository.SettingsRepository
import com.alnotec.mobile.domain.usecase.ReadingValidation
import com.alnotec.mobile.domain.usecase.UploadReadingsUseCase
import com.alnotec.mobile.domain.usecase.ValidateReadingUseCase
import com.alnotec.mobile.util.AppLogger
import com.alnotec.mobile.util.voice.VoiceCommand
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PromViewModel(
    private val promRepository: PromRepository,
    private val validateReadingUseCase: ValidateReadingUseCase,
    uploadReadingsUseCase: UploadReadingsUseCase,
    private val settingsRepository: SettingsRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(PromUiState())
    val uiState: StateFlow<PromUiState> = _uiState.asStateFlow()

    /** User code used to query the prom list and to sync/send readings */
    private var userCode: String = ""

    /** Site code passed to the repository when saving and sending readings */
    private var siteCode: String = ""

    private var needsReload = true
    private var synced = false
    private var loadJob: Job? = null
    private var holdNext = false
    private var sendJob: Job? = null

    init {
        // Launch initial data loading
        viewModelScope.launch {
            val settings = settingsRepository.getSettings()
            if (userCode.isBlank()) {
                userCode = settings.userCode
                siteCode = settings.siteCode
            }
            // With a blank user code, neither sync nor load runs, and items stay empty.
            if (userCode.isBlank()) return@launch

            // Step 1: sync from server (skip if DB empty - forces load instead)
            val hasItems = promRepository.getAll(userCode, "", 0).isNotEmpty()
            if (hasItems) {
                _uiState.value = _uiState.value.copy(isSyncing = true)
                // The result is ignored here; the local load below runs either way.
                promRepository.syncFromServer(
                    fsbdvcode = userCode,
                    onProgress = { progress ->
                        _uiState.value = _uiState.value.copy(progress = progress)
                    },
                )
                // Progress is reset so a later sync starts from zero.
                _uiState.value = _uiState.value.copy(isSyncing = false, progress = 0f)
            }
            // Step 2: load from local DB
            loadItems()
        }
    }

    fun loadItems() {
        // Cancelling the previous load keeps a result for an older filter from overwriting a newer
        // one.
        loadJob?.cancel()
        needsReload = true
        // Every reload clears the selection and the typed input.
        _uiState.value = _uiState.value.copy(selectedProm = null, input = "", isLoading = true)
        loadJob = viewModelScope.launch {
            needsReload = false
            // The filter is read when the coroutine runs, so it reflects the latest setFilter.
            val items = promRepository.getAll(userCode, _uiState.value.filter, 0)
            _uiState.value = _uiState.value.copy(items = items, isLoading = false)
        }
    }

    fun selectItem(item: Prom, forceRefresh: Boolean) {
        val newReading = when {
            // A negative newCurrcount means no unsent reading. With newCurrcount -1 and
            // maxCurrcount 120, the input starts as "120". With no last date and a zero count, it
            // starts as "0".
            item.newCurrcount >= 0 -> item.newCurrcount.toString()
            item.maxLastdate != null || item.maxCurrcount > 0 -> item.maxCurrcount.toString()
            else -> "0"
        }
        _uiState.value = _uiState.value.copy(
            selectedProm = item,
            input = newReading,
            selectedReasonId = item.idreason,
            forceRefresh = forceRefresh,
        )
    }

    fun setFilter(filterSql: String) {
        // An unchanged filter returns early, so no reload wipes the selection and input.
        if (filterSql == _uiState.value.filter) return
        _uiState.value = _uiState.value.copy(filter = filterSql)
        loadItems()
    }

    fun setInput(input: String) {
        _uiState.value = _uiState.value.copy(input = input)
    }

    fun confirmSendReadings() {
        // Starting a new send cancels the one in progress.
        sendJob?.cancel()
        sendJob = viewModelScope.launch {
            val result = try {
                _uiState.value = _uiState.value.copy(
                    sendProgress = SendProgress(
                        isRunning = true,
                        title = "Отправка показаний",
                        startedAt = System.currentTimeMillis(),
                    )
                )
                promRepository.sendReadingsWithEvents(
                    fsbdvcode = userCode,
                    curruser = siteCode,
                    onProgress = { progress ->
                        val prev = _uiState.value.sendProgress ?: SendProgress()
                        _uiState.value = _uiState.value.copy(sendProgress = prev.copy(progress = progress))
                    },
                    onEvent = { event ->
                        val prev = _uiState.value.sendProgress ?: SendProgress()
                        _uiState.value = _uiState.value.copy(sendProgress = prev.copy(events = prev.events + event))
                    },
                    onBatch = { current, total ->
                        val prev = _uiState.value.sendProgress ?: SendProgress()
                        _uiState.value = _uiState.value.copy(
                            sendProgress = prev.copy(currentChunk = current, totalChunks = total)
                        )
                    },
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A thrown exception becomes null, so finishedOk is false and no "sent" message is
                // shown; the error text is shown instead.
                _uiState.value = _uiState.value.copy(errorMessage = "Ошибка: ${e.message}")
                null
            }
            // Mark done
            val prev = _uiState.value.sendProgress ?: return@launch
            _uiState.value = _uiState.value.copy(
                sendProgress = prev.copy(
                    isRunning = false,
                    progress = 1.0f,
                    finishedAt = System.currentTimeMillis(),
                    finishedOk = result is ResultWrapper.Success,
                    sentCount = (result as? ResultWrapper.Success)?.data ?: 0,
                ),
            )
            if (result is ResultWrapper.Success) {
                _uiState.value = _uiState.value.copy(infoMessage = "Отправлено: ${result.data}")
            }
            // The list shows the rows just marked as sent.
            loadItems()
        }
    }

    fun confirmSaveReading() {
        val prom = _uiState.value.selectedProm ?: return
        // Non-numeric input returns silently with no error.
        val newVal = _uiState.value.input.toIntOrNull() ?: return
        viewModelScope.launch {
            try {
                // Optimistic UI update
                val updatedItems = _uiState.value.items.map { item ->
                    if (item.wcode == prom.wcode) {
                        // Clearing upload marks the item as needing to be sent again.
                        item.copy(
                            newCurrcount = newVal,
                            upload = false,
                        )
                    } else item
                }
                _uiState.value = _uiState.value.copy(
                    items = updatedItems,
                    infoMessage = "Показание сохранено",
                )

                // This moves selection from the optimistically updated list before saveReading
                // finishes. If the save then throws, the list keeps the new value and only error
                // is set.
                selectNextItem()

                // Uses the item captured before selection moved on, not the newly selected one.
                promRepository.saveReading(prom.wcode, newVal, siteCode)
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(errorMessage = "Ошибка: ${e.message}")
            }
        }
    }

    /** Validate the entered reading; a valid reading is saved right away */
    fun validateReading(): ReadingValidation {
        val prom = _uiState.value.selectedProm ?: return ReadingValidation.Invalid("Нет прибора")
        // Non-editable items are rejected before the input is parsed.
        if (!prom.editable) return ReadingValidation.Invalid("Только сбор платежей — ввод показаний недоступен")
        val newVal = _uiState.value.input.toIntOrNull() ?: return ReadingValidation.Invalid("Введите число")

        val validation = when {
            // Negative values are rejected before comparing against the baseline.
            newVal < 0 -> ReadingValidation.Invalid("Показание не может быть отрицательным")
            else -> {
                // Within the current period the baseline is preCurrcount, otherwise maxCurrcount.
                // With a baseline of 150, input 140 gives Warning, while 150 or more is Valid.
                val lastCount = if (ValidateReadingUseCase.isCurrentPeriod(prom.period, prom.maxLastdate))
                    prom.preCurrcount
                else prom.maxCurrcount
                when {
                    lastCount > newVal -> ReadingValidation.Warning(
                        "Ошибочное показание! Макс.: $lastCount. Продолжить?"
                    )
                    else -> ReadingValidation.Valid
                }
            }
        }

        // Only Valid saves immediately; on Warning the caller must call confirmSaveReading after
        // the user agrees, and on Invalid nothing is saved.
        if (validation is ReadingValidation.Valid) {
            confirmSaveReading()
        }
        return validation
    }

    fun requestSendReadings() {
        viewModelScope.launch {
            val remaining = promRepository.countReadyForSending(userCode, _uiState.value.filter)
            // Only the number of returned readings is used.
            val readyPhotos = promRepository.getReadingsForPhotoSending(userCode)

            _uiState.value = _uiState.value.copy(
                remainingCount = remaining,
                readyPhotoCount = readyPhotos.size,
                showConfirmSend = true,
            )
        }
    }

    fun syncFromServer(): Job =
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isSyncing = true)
            val result = promRepository.syncFromServer(
                fsbdvcode = userCode,
                onProgress = { progress ->
                    _uiState.value = _uiState.value.copy(progress = progress)
                },
            )
            // Unlike init, progress keeps its last value.
            _uiState.value = _uiState.value.copy(isSyncing = false)
            if (result is ResultWrapper.Success) {
                // Items are not reloaded here; needsReload only records that the list is stale.
                needsReload = true
                synced = true
                _uiState.value = _uiState.value.copy(synced = true, infoMessage = "Загружено: ${result.data}")
            } else if (result is ResultWrapper.Error) {
                // synced is set on error too, so it means an attempt finished, not that it
                // succeeded.
                synced = true
                _uiState.value = _uiState.value.copy(synced = true, errorMessage = result.message)
            }
        }

    /**
     * The screen's start: the inspector whose list is shown, the name shown as the title, and a
     * filter handed back by the filter screen (null when none is waiting).
     */
    fun init(fsbdvcode: String, chiefname: String, filterSql: String?) {
        _uiState.value = _uiState.value.copy(title = chiefname.ifBlank { "Пром" })
        if (fsbdvcode.isNotBlank() && fsbdvcode != userCode) {
            userCode = fsbdvcode
            siteCode = fsbdvcode
            loadItems()
        }
        if (filterSql != null) setFilter(filterSql)
    }

    fun selectItem(item: Prom) = selectItem(item, forceRefresh = false)

    fun selectNext() {
        // A reading just committed has already moved the selection on, or waits for the warning
        // to be confirmed.
        if (holdNext) {
            holdNext = false
            return
        }
        selectNextItem()
    }

    /**
     * The reading panel's commit (IME Next): a valid value is saved and the selection moves on,
     * a doubtful one returns the warning to confirm, an invalid one is reported and stays selected. A blank field
     * saves nothing.
     */
    fun commitReading(rawValue: String): String? {
        if (rawValue.isBlank() || _uiState.value.selectedProm == null) return null
        setInput(rawValue.trim())
        return when (val validation = validateReading()) {
            is ReadingValidation.Valid -> {
                holdNext = true
                null
            }
            is ReadingValidation.Warning -> {
                holdNext = true
                validation.message
            }
            is ReadingValidation.Invalid -> {
                holdNext = true
                _uiState.value = _uiState.value.copy(errorMessage = validation.message)
                null
            }
        }
    }

    /** Checks the typed reading; a doubtful one calls [onWarning] (a valid one is saved). */
    fun checkWarning(onWarning: () -> Unit) {
        if (validateReading() is ReadingValidation.Warning) onWarning()
    }

    /** Sync from the server, then show the list as stored. */
    fun loadFromSource() {
        viewModelScope.launch {
            syncFromServer().join()
            loadItems()
        }
    }

    /** Send: the counts are checked first and shown for confirmation. */
    fun handleSend() {
        viewModelScope.launch {
            val precheck = promRepository.precheckSend(userCode)
            _uiState.value = _uiState.value.copy(sendPrecheck = precheck)
        }
    }

    fun confirmAndSend() {
        dismissPrecheck()
        confirmSendReadings()
    }

    fun dismissPrecheck() {
        _uiState.value = _uiState.value.copy(sendPrecheck = null)
    }

    /** Sends again what is still waiting to be sent. */
    fun kickOutbox() {
        confirmSendReadings()
    }

    fun dismissSendProgress() {
        _uiState.value = _uiState.value.copy(sendProgress = null)
    }

    fun clearErrorMessage() {
        _uiState.value = _uiState.value.copy(errorMessage = null)
    }

    fun clearInfoMessage() {
        _uiState.value = _uiState.value.copy(infoMessage = null)
    }

    /** Attaches the photo just taken to the meter; the text is shown to the user. */
    suspend fun attachPhoto(wcode: Int, file: File): String {
        if (!file.exists()) return "Фото не сохранено"
        savePhotoPath(wcode, file.absolutePath)
        return "Фото сохранено"
    }

    /** The scanner's recognised text is kept in the log of the meter it was read for. */
    suspend fun saveScanResult(prom: Prom, rawText: String) {
        AppLogger.info("Скан wcode=${prom.wcode}: $rawText", "Пром")
    }

    /**
     * Voice commands on this screen. Dialogs belong to the screen, so sync, send, photo and a
     * reading warning are handed back through the callbacks.
     */
    fun onVoiceCommand(
        command: VoiceCommand,
        onSync: () -> Unit,
        onSend: () -> Unit,
        onPhoto: (Prom) -> Unit,
        onWarning: (String) -> Unit,
    ) {
        val items = _uiState.value.items
        val index = items.indexOfFirst { it.wcode == _uiState.value.selectedProm?.wcode }
        when (command) {
            is VoiceCommand.SetReading -> setInput(command.reading.toString())
            VoiceCommand.SaveReading -> {
                val validation = validateReading()
                if (validation is ReadingValidation.Warning) onWarning(validation.message)
                if (validation is ReadingValidation.Invalid) {
                    _uiState.value = _uiState.value.copy(errorMessage = validation.message)
                }
            }
            VoiceCommand.Next -> if (index < 0) items.firstOrNull()?.let { selectItem(it, true) } else selectNextItem()
            VoiceCommand.Prev -> if (index > 0) selectItem(items[index - 1], false)
            VoiceCommand.FirstItem -> items.firstOrNull()?.let { selectItem(it, true) }
            VoiceCommand.LastItem -> items.lastOrNull()?.let { selectItem(it, true) }
            VoiceCommand.TakePhoto -> _uiState.value.selectedProm?.let(onPhoto)
            VoiceCommand.Sync -> onSync()
            VoiceCommand.Send -> onSend()
            VoiceCommand.ClearFilter -> setFilter("")
            else -> Unit
        }
    }

    fun clearMessage() {
        _uiState.value = _uiState.value.copy(errorMessage = null, infoMessage = null)
    }

    /**
     * Save the photo path locally and update the matching item in the UI.
     */
    fun savePhotoPath(wcode: Int, photoPath: String) {
        viewModelScope.launch {
            try {
                // The UI changes only after the repository call returns; on exception the list is
                // unchanged.
                promRepository.savePhotoPath(photoPath, wcode)

                // Optimistic UI update — update item in list with the photo path
                val updatedItems = _uiState.value.items.map { item ->
                    if (item.wcode == wcode) item.copy(localFilePhoto = photoPath) else item
                }
                // The selected item is patched too, so an open detail view shows the photo.
                val updatedSelectedProm = _uiState.value.selectedProm?.let { prom ->
                    if (prom.wcode == wcode) prom.copy(localFilePhoto = photoPath)
                    else prom
                }
                _uiState.value = _uiState.value.copy(
                    items = updatedItems,
                    selectedProm = updatedSelectedProm,
                )
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(errorMessage = "Ошибка: ${e.message}")
            }
        }
    }

    /**
     * Select the next item in the list after the currently selected one.
     */
    private fun selectNextItem() {
        val items = _uiState.value.items
        val currentProm = _uiState.value.selectedProm ?: return
        val currentIndex = items.indexOfFirst { it.wcode == currentProm.wcode }
        // Nothing happens when the current item is last or no longer in the list.
        if (currentIndex < 0 || currentIndex >= items.size - 1) return
        val nextProm = items[currentIndex + 1]
        selectItem(nextProm, forceRefresh = true)
    }

}
