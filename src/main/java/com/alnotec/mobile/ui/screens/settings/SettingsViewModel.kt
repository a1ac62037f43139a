/*
 * Holds the settings screen's state in one StateFlow, fills it from SettingsRepository once on
 * creation and writes changes back on viewModelScope. Toggles and choices go through change, which
 * updates the state at once and stores the value in the background. Typed fields go through edit,
 * which only updates the state and raises showSaveAction until saveUserProfile writes the six
 * field values. updateState lets outside transforms, such as the SettingsStateUpdater steps of
 * checkConnection, alter the state, and it stores any listed switch they flip.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.settings.actions.SettingsStateUpdater
import com.alnotec.mobile.domain.repository.SettingsRepository
import com.alnotec.mobile.util.AppLogger
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Экран настроек: читает настройки из SettingsRepository и записывает их обратно.
 *
 * Переключатели и выборы пишутся сразу; поля ввода меняют только состояние и включают кнопку
 * сохранения, а пишутся в saveUserProfile.
 */
class SettingsViewModel(
    private val settingsRepository: SettingsRepository,
) : ViewModel() {

    /**
     * Only this class writes the state; the screen gets it read-only through uiState.
     */
    private val _uiState = MutableStateFlow(SettingsUiState())
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    /**
     * Loading starts as soon as the view model exists. Until it finishes, the screen shows the
     * SettingsUiState defaults, such as an empty url and voiceLanguage "auto".
     */
    init {
        viewModelScope.launch { load() }
    }

    /**
     * Takes the current value of each repository flow with first(), one read after another. The
     * PIN flags, showSaveAction and message are not read and keep their defaults.
     */
    private suspend fun load() {
        val r = settingsRepository
        val loaded = SettingsUiState(
            url = r.apiUrl.first(),
            period = r.retentionHours.first(),
            optionalInterval = r.autoLoginHours.first(),
            clearPastPeriod = r.autoClearPrevPeriod.first(),
            pageSize = r.pageSize.first(),
            autoRefresh = r.autoSyncEnabled.first(),
            autoRefreshInterval = r.autoSyncIntervalHours.first(),
            checkAppUpdates = r.autoUpdateEnabled.first(),
            appUpdateCheckInterval = r.autoUpdateIntervalHours.first(),
            packageSending = r.useBatchSubmit.first(),
            packageSize = r.batchSize.first(),
            parallelLoading = r.parallelPhotoDownload.first(),
            autoFixPaths = r.autoRepairPhotoPaths.first(),
            photoTargetSizeKb = r.photoTargetSizeKb.first(),
            notifyEnabled = r.unsentWarningEnabled.first(),
            errorRequeueEnabled = r.failedUploadsCheckEnabled.first(),
            scheduledDbReserveEnabled = r.autoBackupEnabled.first(),
            photoScheduledReserveEnabled = r.serverReserveEnabled.first(),
            captureEventsEnabled = r.journalSyncEnabled.first(),
            themeScheme = r.themeIndex.first(),
            subscribers = r.subscribersFontSize.first(),
            devices = r.metersFontSize.first(),
            industry = r.promFontSize.first(),
            summary = r.svodFontSize.first(),
            nonPayers = r.neplatFontSize.first(),
            allColor = r.rowColorAll.first(),
            partialColor = r.rowColorPartial.first(),
            offColor = r.rowColorOff.first(),
            noneColor = r.rowColorNone.first(),
            selectedColor = r.rowColorSelected.first(),
            fastMode = r.fastMode.first(),
            darkMode = r.themeMode.first(),
            fieldMode = r.largeText.first(),
            voiceInputEnabled = r.voiceInputEnabled.first(),
            voiceCommandsEnabled = r.voiceCommandsEnabled.first(),
            voiceCloudEnabled = r.observeOnlineMode().first(),
            voiceTtsConfirmationsEnabled = r.voiceTtsEnabled.first(),
            voiceLanguage = r.voiceLanguage.first(),
            scannerEnabled = r.velraRenEnabled.first(),
            pinEnabled = r.pinEnabled.first(),
        )
        // The whole state is assigned at once, so collectors see all stored values together rather
        // than field by field.
        _uiState.value = loaded
    }

    /** Switches changed by [transform] are stored at once, like the screen's own toggles. */
    fun updateState(transform: (SettingsUiState) -> SettingsUiState) {
        // old and new bracket the transform so storeSwitches can tell which switches it flipped;
        // the writes run later in a coroutine.
        val old = _uiState.value
        _uiState.update(transform)
        val new = _uiState.value
        viewModelScope.launch { storeSwitches(old, new) }
    }

    private suspend fun storeSwitches(old: SettingsUiState, new: SettingsUiState) {
        val r = settingsRepository
        // Writes only on a real change: a transform that flips only fastMode leads to a single
        // setFastMode call.
        suspend fun store(before: Boolean, after: Boolean, save: suspend (Boolean) -> Unit) {
            if (before != after) save(after)
        }
        // The switches are written in this order. Int and string fields, and pinEnabled, are not
        // stored from here, so a transform that changes them changes only the state.
        store(old.clearPastPeriod, new.clearPastPeriod, r::setAutoClearPrevPeriod)
        store(old.autoRefresh, new.autoRefresh, r::setAutoSyncEnabled)
        store(old.checkAppUpdates, new.checkAppUpdates, r::setAutoUpdateEnabled)
        store(old.packageSending, new.packageSending, r::setUseBatchSubmit)
        store(old.parallelLoading, new.parallelLoading, r::setParallelPhotoDownload)
        store(old.autoFixPaths, new.autoFixPaths, r::setAutoRepairPhotoPaths)
        store(old.notifyEnabled, new.notifyEnabled, r::setUnsentWarningEnabled)
        store(old.errorRequeueEnabled, new.errorRequeueEnabled, r::setFailedUploadsCheckEnabled)
        store(old.scheduledDbReserveEnabled, new.scheduledDbReserveEnabled, r::setAutoBackupEnabled)
        store(old.photoScheduledReserveEnabled, new.photoScheduledReserveEnabled, r::setServerReserveEnabled)
        store(old.captureEventsEnabled, new.captureEventsEnabled, r::setJournalSyncEnabled)
        store(old.fastMode, new.fastMode, r::setFastMode)
        store(old.fieldMode, new.fieldMode, r::setLargeText)
        store(old.voiceInputEnabled, new.voiceInputEnabled, r::setVoiceInputEnabled)
        store(old.voiceCommandsEnabled, new.voiceCommandsEnabled, r::setVoiceCommandsEnabled)
        store(old.voiceCloudEnabled, new.voiceCloudEnabled, r::setOnlineMode)
        store(old.voiceTtsConfirmationsEnabled, new.voiceTtsConfirmationsEnabled, r::setVoiceTtsEnabled)
        store(old.scannerEnabled, new.scannerEnabled, r::setVelraRenEnabled)
    }

    /** The state changes at once; the stored value follows in the background. */
    private fun change(transform: SettingsUiState.() -> SettingsUiState, save: suspend SettingsRepository.() -> Unit) {
        // The state update comes first, so the screen shows the new value before the repository
        // write has finished.
        _uiState.update { it.transform() }
        viewModelScope.launch { settingsRepository.save() }
    }

    /** Edited text waits for saveUserProfile. */
    private fun edit(transform: SettingsUiState.() -> SettingsUiState) {
        // Every keystroke raises showSaveAction, even when the text matches the stored value.
        _uiState.update { it.transform().copy(showSaveAction = true) }
    }

    /** Digits of the raw field text; an empty field gives 0. */
    private fun String.toNumber(): Int = filter(Char::isDigit).toIntOrNull() ?: 0

    // ── Сервер и данные ──────────────────────────
    fun onUrlChange(url: String) = edit { copy(url = url) }
    /**
     * Non-digits are dropped before parsing. "12a" gives 12, an empty field gives 0, and a number
     * too big for Int, such as "99999999999", also gives 0.
     */
    fun onPeriodChange(text: String) = edit { copy(period = text.toNumber()) }
    fun onOptionalIntervalChange(text: String) = edit { copy(optionalInterval = text.toNumber()) }
    fun onClearPastPeriodChange(enabled: Boolean) =
        change({ copy(clearPastPeriod = enabled) }) { setAutoClearPrevPeriod(enabled) }

    /**
     * The clamp applies only to the state: setPageSize(250) shows 200, while the repository
     * receives 250 as passed.
     */
    fun setPageSize(size: Int) = change({ copy(pageSize = size.coerceIn(10, 200)) }) { setPageSize(size) }

    /**
     * Проверка связи: GET {url}/api/v1/util/time без токена, как у ServerLatencyMonitor. The steps go
     * through SettingsStateUpdater, so the screen shows the check running and then its result.
     */
    fun checkConnection(url: String) {
        // A tap while a check is running (connectionState 1) is ignored, so only one probe is in
        // flight.
        if (_uiState.value.connectionState == 1) return
        // Before the network call, the url goes in with kind 0 and "1" goes in with kind 2, the
        // running value on the connectionState scale. Both steps go through updateState.
        updateState(SettingsStateUpdater(url, 0))
        updateState(SettingsStateUpdater("1", 2))
        viewModelScope.launch {
            val started = System.currentTimeMillis()
            // Any exception becomes code 0, including a malformed url or no answer within the
            // timeouts, so the check never throws to the caller.
            val code = withContext(Dispatchers.IO) { runCatching { pingServer(url) }.getOrDefault(0) }
            // The elapsed time covers both connecting and reading the response, measured on the
            // wall clock.
            val ms = (System.currentTimeMillis() - started).toInt()
            // The time method wants a session: 401/403 still show the server's own API answering.
            if (code in 200..299 || code == 401 || code == 403) {
                // On success, the time goes to kind 4, "0" to kind 3 and the message to kind 1,
                // with connectionState 2 set last. For example, 120 ms gives "Сервер отвечает: 120
                // мс".
                updateState(SettingsStateUpdater(ms.toString(), 4))
                updateState(SettingsStateUpdater("0", 3))
                updateState(SettingsStateUpdater("Сервер отвечает: $ms мс", 1))
                updateState(SettingsStateUpdater("2", 2))
            } else {
                // On failure, the code goes to kind 3. Code 0 means no HTTP answer at all and gets
                // its own text; any other code, such as 500, is shown in the message.
                updateState(SettingsStateUpdater(code.toString(), 3))
                updateState(
                    SettingsStateUpdater(if (code == 0) "Сервер не отвечает" else "Сервер ответил кодом $code", 1),
                )
                // connectionState 3 is set after the message, as in the success branch.
                updateState(SettingsStateUpdater("3", 2))
            }
            // Each check is logged with its url, code and elapsed ms, whatever the outcome.
            AppLogger.info("Проверка связи: $url → $code", TAG, "ms" to ms)
            // Kind 0 is emptied after every check, success or not, undoing the url it was given at
            // the start.
            updateState(SettingsStateUpdater("", 0))
        }
    }

    /** HTTP code of the server's time method at [url]; throws when nothing answers. */
    private fun pingServer(url: String): Int {
        // Surrounding spaces and trailing slashes are removed before the path is added, so a url
        // ending in "/" does not produce a double slash.
        val conn = URL(url.trim().trimEnd('/') + "/api/v1/util/time").openConnection() as HttpURLConnection
        return try {
            // With both limits at 5000 ms, a silent server ends the check after roughly 5 s to
            // connect plus 5 s to read.
            conn.connectTimeout = 5000
            conn.readTimeout = 5000
            // responseCode sends the request and throws when no connection can be made;
            // checkConnection turns that into 0.
            conn.responseCode
        } finally {
            // The connection is released whether responseCode returns or throws.
            conn.disconnect()
        }
    }

    // ── Синхронизация и обновления ───────────────
    fun onAutoRefreshChange(enabled: Boolean) = change({ copy(autoRefresh = enabled) }) { setAutoSyncEnabled(enabled) }
    /**
     * Interval text is parsed like the other fields and is written only by saveUserProfile.
     */
    fun onAutoRefreshIntervalChange(text: String) = edit { copy(autoRefreshInterval = text.toNumber()) }
    fun onCheckAppUpdatesChange(enabled: Boolean) =
        change({ copy(checkAppUpdates = enabled) }) { setAutoUpdateEnabled(enabled) }
    fun onAppUpdateCheckIntervalChange(text: String) = edit { copy(appUpdateCheckInterval = text.toNumber()) }

    // ── Фото ──────────────────────────────────────
    fun togglePackageSending(enabled: Boolean) = change({ copy(packageSending = enabled) }) { setUseBatchSubmit(enabled) }
    fun updatePackageSize(text: String) = edit { copy(packageSize = text.toNumber()) }
    fun toggleParallelLoading(enabled: Boolean) =
        change({ copy(parallelLoading = enabled) }) { setParallelPhotoDownload(enabled) }
    fun toggleAutoFixPaths(enabled: Boolean) = change({ copy(autoFixPaths = enabled) }) { setAutoRepairPhotoPaths(enabled) }
    /**
     * The state is clamped to 50..1000, while the repository receives kb as passed;
     * setPhotoTargetSizeKb(20) shows 50.
     */
    fun setPhotoTargetSizeKb(kb: Int) =
        change({ copy(photoTargetSizeKb = kb.coerceIn(50, 1000)) }) { setPhotoTargetSizeKb(kb) }

    // ── Резервы и надёжность ─────────────────────
    operator fun invoke(action: SettingsAction) {
        // Each action pairs one state field with one repository setter; a new SettingsAction
        // subclass needs its own branch here.
        when (action) {
            is SettingsAction.SetNotifyEnabled ->
                change({ copy(notifyEnabled = action.enabled) }) { setUnsentWarningEnabled(action.enabled) }
            is SettingsAction.SetErrorRequeueEnabled ->
                change({ copy(errorRequeueEnabled = action.enabled) }) { setFailedUploadsCheckEnabled(action.enabled) }
            is SettingsAction.SetScheduledDbReserveEnabled ->
                change({ copy(scheduledDbReserveEnabled = action.enabled) }) { setAutoBackupEnabled(action.enabled) }
            is SettingsAction.SetPhotoScheduledReserveEnabled ->
                change({ copy(photoScheduledReserveEnabled = action.enabled) }) { setServerReserveEnabled(action.enabled) }
            is SettingsAction.SetCaptureEventsEnabled ->
                change({ copy(captureEventsEnabled = action.enabled) }) { setJournalSyncEnabled(action.enabled) }
        }
    }

    // ── Внешний вид ──────────────────────────────
    fun setThemeScheme(index: Int) = change({ copy(themeScheme = index) }) { setThemeIndex(index) }
    /**
     * No bounds are applied to font sizes here; the value is shown and stored as given.
     */
    fun setSubscribersFontSize(size: Int) = change({ copy(subscribers = size) }) { setSubscribersFontSize(size) }
    fun setDevicesFontSize(size: Int) = change({ copy(devices = size) }) { setMetersFontSize(size) }
    fun setIndustryFontSize(size: Int) = change({ copy(industry = size) }) { setPromFontSize(size) }
    fun setSummaryFontSize(size: Int) = change({ copy(summary = size) }) { setSvodFontSize(size) }
    fun setNonPayersFontSize(size: Int) = change({ copy(nonPayers = size) }) { setNeplatFontSize(size) }
    /**
     * Colors are ARGB ints, shown and stored unchanged.
     */
    fun setAllColor(color: Int) = change({ copy(allColor = color) }) { setRowColorAll(color) }
    fun setPartialColor(color: Int) = change({ copy(partialColor = color) }) { setRowColorPartial(color) }
    fun setOffColor(color: Int) = change({ copy(offColor = color) }) { setRowColorOff(color) }
    fun setNoneColor(color: Int) = change({ copy(noneColor = color) }) { setRowColorNone(color) }
    fun setSelectedColor(color: Int) = change({ copy(selectedColor = color) }) { setRowColorSelected(color) }
    fun setFastMode(enabled: Boolean) = change({ copy(fastMode = enabled) }) { setFastMode(enabled) }
    /**
     * mode uses darkModeRow's indices: 0 system, 1 light, 2 dark.
     */
    fun setDarkMode(mode: Int) = change({ copy(darkMode = mode) }) { setThemeMode(mode) }
    fun setFieldMode(enabled: Boolean) = change({ copy(fieldMode = enabled) }) { setLargeText(enabled) }

    // ── Ввод показаний ───────────────────────────
    fun setVoiceInputEnabled(enabled: Boolean) =
        change({ copy(voiceInputEnabled = enabled) }) { setVoiceInputEnabled(enabled) }
    fun setVoiceCommandsEnabled(enabled: Boolean) =
        change({ copy(voiceCommandsEnabled = enabled) }) { setVoiceCommandsEnabled(enabled) }
    /**
     * Stored through setOnlineMode, the same setter storeSwitches uses for voiceCloudEnabled.
     */
    fun setVoiceCloudEnabledFlag(enabled: Boolean) = change({ copy(voiceCloudEnabled = enabled) }) { setOnlineMode(enabled) }
    fun setVoiceTtsConfirmationsEnabled(enabled: Boolean) =
        change({ copy(voiceTtsConfirmationsEnabled = enabled) }) { setVoiceTtsEnabled(enabled) }
    fun setVoiceLanguage(language: String) = change({ copy(voiceLanguage = language) }) { setVoiceLanguage(language) }
    fun setScannerEnabled(enabled: Boolean) = change({ copy(scannerEnabled = enabled) }) { setVelraRenEnabled(enabled) }

    // ── Безопасность ─────────────────────────────
    fun setPinEnabled(enabled: Boolean) = change({ copy(pinEnabled = enabled) }) { setPinEnabled(enabled) }
    /**
     * The three PIN flags only change the state and are never stored. SettingsScreen takes the
     * setup and change requests and sets them back to false, and the remove flag is cleared after
     * verification or cancel.
     */
    fun setPinSetupShowing(showing: Boolean) = _uiState.update { it.copy(pinSetupShowing = showing) }
    fun setPinRemoveShowing(showing: Boolean) = _uiState.update { it.copy(pinRemoveShowing = showing) }
    fun setPinChangeShowing(showing: Boolean) = _uiState.update { it.copy(pinChangeShowing = showing) }

    // ── Сохранение полей и сообщения ─────────────
    fun saveUserProfile() {
        // The state is read once, before the coroutine starts, so the writes use the values shown
        // at the moment of the tap.
        val s = _uiState.value
        viewModelScope.launch {
            // The six writes run in sequence. The flag drops and the message appears only after
            // the last one, so a write that throws leaves showSaveAction raised.
            settingsRepository.setApiUrl(s.url)
            settingsRepository.setRetentionHours(s.period)
            settingsRepository.setAutoLoginHours(s.optionalInterval)
            settingsRepository.setAutoSyncIntervalHours(s.autoRefreshInterval)
            settingsRepository.setAutoUpdateIntervalHours(s.appUpdateCheckInterval)
            settingsRepository.setBatchSize(s.packageSize)
            AppLogger.info("Настройки сохранены", TAG, "url" to s.url, "batchSize" to s.packageSize)
            _uiState.update { it.copy(showSaveAction = false, message = "Настройки сохранены") }
        }
    }

    /**
     * Setting message back to null lets the same text trigger the snackbar effect again, since
     * that effect is keyed on message.
     */
    fun clearMessage() = _uiState.update { it.copy(message = null) }

    companion object {
        /**
         * Used as the log tag for both the connection check and the save.
         */
        private const val TAG = "Настройки"
    }
}
