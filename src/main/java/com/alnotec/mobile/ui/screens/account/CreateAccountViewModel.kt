/*
 * Keeps the registration form in one immutable CreateAccountUiState inside a StateFlow, replacing
 * it with copy on each change. The subdivision list is fetched once at creation and again on
 * retry. submit passes the four form values to CreateAccountUseCase, and the result ends up in the
 * state as either message or error.
 */
package com.alnotec.mobile.ui.screens.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.domain.usecase.CreateAccountUseCase
import com.alnotec.mobile.util.AppLogger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Форма заявки на регистрацию: код контролёра, ФИО, подразделение (с сервера) и пароль. */
data class CreateAccountUiState(
    val fsbdvcode: String = "",
    val chiefname: String = "",
    val password: String = "",
    val sbdvcode: String = "",
    val subdivisions: List<Pair<String, String>> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
    val message: String? = null,
)

class CreateAccountViewModel(private val createAccountUseCase: CreateAccountUseCase) : ViewModel() {

    private val _uiState = MutableStateFlow(CreateAccountUiState())
    val uiState: StateFlow<CreateAccountUiState> = _uiState.asStateFlow()

    /**
     * Loading starts with the view model, so the list is normally requested before the user
     * reaches the subdivision menu.
     */
    init {
        loadSubdivisions()
    }

    /** Список подразделений для выбора; при ошибке — её текст и кнопка повтора. */
    fun loadSubdivisions() {
        viewModelScope.launch {
            // The flag blocks submit until the list result arrives, and clearing the old error
            // hides the retry button while the request runs.
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            when (val result = createAccountUseCase.repository.getSubdivisions()) {
                is ResultWrapper.Success -> _uiState.value = _uiState.value.copy(isLoading = false, subdivisions = result.data)
                is ResultWrapper.Error -> _uiState.value = _uiState.value.copy(isLoading = false, error = result.message)
                ResultWrapper.Loading -> {}
            }
        }
    }

    fun onCodeChange(code: String) {
        // Every edit clears the error, so the text from a failed attempt vanishes as soon as the
        // user changes any field.
        _uiState.value = _uiState.value.copy(fsbdvcode = code, error = null)
    }

    fun onNameChange(name: String) {
        _uiState.value = _uiState.value.copy(chiefname = name, error = null)
    }

    fun onPasswordChange(password: String) {
        _uiState.value = _uiState.value.copy(password = password, error = null)
    }

    fun onSubdivisionSelect(sbdvcode: String) {
        _uiState.value = _uiState.value.copy(sbdvcode = sbdvcode, error = null)
    }

    fun submit() {
        val s = _uiState.value
        // A second tap is ignored while a request or the list load is running.
        if (s.isLoading) return
        viewModelScope.launch {
            // The old message and error are cleared before the request; the values sent are the
            // ones read at the tap.
            _uiState.value = s.copy(isLoading = true, error = null, message = null)
            when (val result = createAccountUseCase(s.fsbdvcode, s.sbdvcode, s.chiefname, s.password)) {
                is ResultWrapper.Success -> {
                    AppLogger.event("Заявка на регистрацию отправлена", "Авторизация", "fsbdvcode" to s.fsbdvcode)
                    // On success the server's text becomes the message, which the screen treats as
                    // the signal to offer sign-in.
                    _uiState.value = _uiState.value.copy(isLoading = false, message = result.data)
                }
                is ResultWrapper.Error -> _uiState.value = _uiState.value.copy(isLoading = false, error = result.message)
                ResultWrapper.Loading -> {}
            }
        }
    }
}
