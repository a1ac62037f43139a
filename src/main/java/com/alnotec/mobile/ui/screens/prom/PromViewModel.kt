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
    private var sendJob: Job? = null

    init {
        // Launch initial data loading
        viewModelScope.launch {
            val settings = settingsRepository.getSettings()
            userCode = settings.userCode
            siteCode = settings.siteCode
            // With a blank user code, neither sync nor load runs, and items stay empty.
            if (userCode.isBlank()) return@launch

            // Step 1: sync from server (skip if DB empty - forces load instead)
            val hasItems = promRepository.getAll(userCode, "", 0).isNotEmpty()
            if (hasItems) {
                _uiState.value = _uiState.value.copy(isSyncing = true)
                // The result is ignored here; the local load below runs either way.
                promRepository.syncFromServer(
                    idcontr = userCode,
                    onProgress = { current, total, message ->
                        _uiState.value = _uiState.value.copy(
                            syncCurrent = current,
                            syncTotal = total,
                            syncStage = message ?: "",
                        )
                    },
                )
                // Progress fields are reset so a later sync starts from zero.
                _uiState.value = _uiState.value.copy(isSyncing = false, syncCurrent = 0, syncTotal = 0, syncStage = "")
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
                promRepository.sendReadingsWithEvents(
                    idcontr = userCode,
                    siteCode = siteCode,
                    onProgressStart = { total ->
                        _uiState.value = _uiState.value.copy(
                            sendProgress = SendProgress(
                                current = 0, total = total,
                                isActive = true,
                                startTimeMs = System.currentTimeMillis(),
                            )
                        )
                    },
                    onProgress = { current, total, photosSent ->
                        val prev = _uiState.value.sendProgress ?: SendProgress()
                        _uiState.value = _uiState.value.copy(
                            sendProgress = prev.copy(
                                current = current,
                                total = total,
                                photosSent = photosSent,
                            )
                        )
                    },
                    onPhaseChange = { phase, photoTotal ->
                        val prev = _uiState.value.sendProgress ?: SendProgress()
                        _uiState.value = _uiState.value.copy(
                            sendProgress = prev.copy(
                                phase = phase,
                                photoTotal = photoTotal,
                                photosSent = 0,
                                current = 0,
                                total = 0,
                            )
                        )
                    },
                )
            } catch (e: Exception) {
                // A thrown exception becomes null, so isSuccess is false and no "sent" message is
                // shown.
                null
            }
            // Mark done
            val prev = _uiState.value.sendProgress ?: return@launch
            // This runs only if onProgressStart ever set sendProgress; otherwise the send ends
            // with no finish state and no message.
            _uiState.value = _uiState.value.copy(
                sendProgress = prev.copy(
                    isActive = false,
                    progress = 1.0f,
                    endTimeMs = System.currentTimeMillis(),
                    isSuccess = result is ResultWrapper.Success,
                ),
            )
            if (result is ResultWrapper.Success) {
                _uiState.value = _uiState.value.copy(message = "Отправлено: ${result.data}")
            }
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
                        // Clearing isSent marks the item as needing to be sent again.
                        item.copy(
                            newCurrcount = newVal,
                            isSent = false,
                        )
                    } else item
                }
                _uiState.value = _uiState.value.copy(
                    items = updatedItems,
                    message = "Показание сохранено",
                )

                // This moves selection from the optimistically updated list before saveReading
                // finishes. If the save then throws, the list keeps the new value and only error
                // is set.
                selectNextItem()

                // Uses the item captured before selection moved on, not the newly selected one.
                promRepository.saveReading(prom.wcode, newVal, siteCode)
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(error = "Ошибка: ${e.message}")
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

    fun syncFromServer() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isSyncing = true)
            val result = promRepository.syncFromServer(
                idcontr = userCode,
                onProgress = { current, total, message ->
                    _uiState.value = _uiState.value.copy(
                        syncCurrent = current,
                        syncTotal = total,
                        syncStage = message ?: "",
                    )
                },
            )
            // Unlike init, syncCurrent, syncTotal and syncStage keep their last values.
            _uiState.value = _uiState.value.copy(isSyncing = false)
            if (result is ResultWrapper.Success) {
                // Items are not reloaded here; needsReload only records that the list is stale.
                needsReload = true
                synced = true
                _uiState.value = _uiState.value.copy(message = "Загружено: ${result.data}")
            } else if (result is ResultWrapper.Error) {
                // synced is set on error too, so it means an attempt finished, not that it
                // succeeded.
                synced = true
                _uiState.value = _uiState.value.copy(error = result.message)
            }
        }
    }

    fun clearMessage() {
        _uiState.value = _uiState.value.copy(error = null, message = null)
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
                    if (item.wcode == wcode) item.copy(photoPath = photoPath) else item
                }
                // The selected item is patched too, so an open detail view shows the photo.
                val updatedSelectedProm = _uiState.value.selectedProm?.let { prom ->
                    if (prom.wcode == wcode) prom.copy(photoPath = photoPath)
                    else prom
                }
                _uiState.value = _uiState.value.copy(
                    items = updatedItems,
                    selectedProm = updatedSelectedProm,
                )
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(error = "Ошибка: ${e.message}")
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
