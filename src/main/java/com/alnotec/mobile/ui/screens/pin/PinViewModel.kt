package com.alnotec.mobile.ui.screens.pin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnotec.mobile.domain.repository.SettingsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ПИН-код при запуске: хранится в SettingsRepository (pinCode, pinEnabled).
 *
 * Состояние следует за настройками, так что изменения из экрана настроек сразу видны здесь.
 * При запуске: пока uiState.loaded == false, ничего не показывать; при pinRequired —
 * PinScreen(mode = "enter", expectedPin = oldPin), «ВОЙТИ» ведёт в PinResetScreen (вход по паролю).
 */
class PinViewModel(
    private val settingsRepository: SettingsRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(PinUiState())
    val uiState: StateFlow<PinUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            combine(settingsRepository.pinCode, settingsRepository.pinEnabled) { pin, enabled ->
                PinUiState(oldPin = pin, pinEnabled = enabled, loaded = true)
            }.collect { _uiState.value = it }
        }
    }

    /** Задан ли ПИН (включён он или нет). */
    fun hasPin(): Boolean = _uiState.value.oldPin.isNotEmpty()

    /** Новый ПИН (задание или смена); включение блокировки — отдельно, флагом pinEnabled. */
    fun savePin(pin: String) {
        _uiState.update { it.copy(oldPin = pin) }
        viewModelScope.launch { settingsRepository.setPinCode(pin) }
    }

    fun clearPin() = savePin("")

    /** «Забыли ПИН-код?»: после проверки пароля ПИН удаляется и блокировка при запуске выключается. */
    fun resetPin() {
        _uiState.update { it.copy(oldPin = "", pinEnabled = false) }
        viewModelScope.launch {
            settingsRepository.setPinCode("")
            settingsRepository.setPinEnabled(false)
        }
    }
}
