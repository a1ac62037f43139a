/*
 * Runs the login screen: one LoginUiState lives in a state flow that the screen reads and the form
 * handlers write. At construction it restores the last active controller code and saved accounts,
 * then either resumes a pending session saved before a process restart or tries a silent
 * auto-login. submitLogin validates the form; for a code other than the active one it stores the
 * credentials as a pending session, marks that code active and restarts the process, so the real
 * login call only runs for the same controller. A success rewrites the saved account list, and a
 * DEVICE_PENDING error lets checkDeviceStatus poll for approval.
 */
package com.alnotec.mobile.ui.screens.login

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnotec.mobile.data.repository.AuthRepositoryImpl
import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.domain.repository.AuthRepository
import com.alnotec.mobile.domain.usecase.LoginUseCase
import com.alnotec.mobile.util.AppLogger
import com.alnotec.mobile.util.MultiUserStore
import com.alnotec.mobile.util.ProcessRestart
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LoginViewModel(
    private val loginUseCase: LoginUseCase,
    private val authRepository: AuthRepository,
    val userStore: MultiUserStore,
    val appContext: Context
) : ViewModel() {

    /**
     * Every update replaces the whole state with copy(...), so each field not named keeps its
     * value.
     */
    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()
    // The form's handlers (AccountCodeChanged, PasswordChanged, ...) write the state under this name.
    val uiStateMutable: MutableStateFlow<LoginUiState> get() = _uiState

    init {
        // Restore persistent state
        val lastCode = userStore.getActiveFsbdvcode()
        // Saved accounts fill recentAccounts here and are not reloaded later in this class.
        val savedAccounts = userStore.getAccounts()
        
        // Show last code immediately in the field
        _uiState.value = _uiState.value.copy(
            code = if (_uiState.value.code.isBlank() && lastCode != null) lastCode else _uiState.value.code,
            recentAccounts = savedAccounts
        )
        
        // Check for pending session AFTER a process restart (user switch)
        val prefs = userStore.prefs
        val pendingJson = prefs.getString("pending_session", null)
        // A missing or unparsable entry gives null, which sends construction down the auto-login
        // branch.
        val pending = if (pendingJson != null) {
            try {
                userStore.gson.fromJson(pendingJson, MultiUserStore.PendingSession::class.java)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
        // The session is resumed only if its code equals the active code; with no active code, the
        // stored entry is left in prefs. Because the codes match, submitLogin then takes the
        // same-user branch and does not restart again.
        if (pending != null && pending.fsbdvcode == lastCode) {
            // commit writes at once, so the entry is already gone when submitLogin starts.
            prefs.edit().remove("pending_session").commit()
            _uiState.value = _uiState.value.copy(
                code = pending.fsbdvcode,
                password = pending.password,
                stayLogged = pending.stayLogged
            )
            // Auto-login with restored credentials
            submitLogin()
        } else {
            // Normal auto-login flow — only when there is no pending session
            viewModelScope.launch {
                AppLogger.event("Авто-вход: попытка", "Авторизация")
                // autoLogin is reached through the use case's repository as AuthRepositoryImpl. A
                // Loading result changes nothing.
                val autoLoginRes = (loginUseCase.repository as com.alnotec.mobile.data.repository.AuthRepositoryImpl).autoLogin()
                if (autoLoginRes is ResultWrapper.Success) {
                    _uiState.value = _uiState.value.copy(loggedInUser = autoLoginRes.data)
                    AppLogger.event("Авто-вход: успех", "Авторизация", "fsbdvcode" to autoLoginRes.data.fsbdvcode)
                } else if (autoLoginRes is ResultWrapper.Error) {
                    AppLogger.event("Авто-вход: пропуск", "Авторизация", "reason" to (autoLoginRes.message ?: ""))
                }
            }
        }
    }

    /**
     * Each handler object is built on every call with this view model and invoked immediately.
     */
    fun onCodeChange(code: String) = AccountCodeChanged(this)(code)

    fun onPasswordChange(password: String) = PasswordChanged(this)(password)

    fun onStayLoggedChange(stayLogged: Boolean) = StayLoggedChanged(this)(stayLogged)

    fun login() = SubmitLoginReference(this)()

    fun submitLogin() {
        // Blocks a second submission while a request is in flight.
        if (_uiState.value.isLoading) return

        // The code is trimmed for checks, comparison and storage; the password is only checked for
        // blankness and sent as typed.
        val loginValue = _uiState.value.code.trim()
        if (loginValue.isBlank()) {
            _uiState.value = _uiState.value.copy(error = "Введите код контролера")
            return
        }
        if (_uiState.value.password.isBlank()) {
            _uiState.value = _uiState.value.copy(error = "Введите пароль")
            return
        }

        // If we're switching to a DIFFERENT controller → full process restart
        val currentActive = userStore.getActiveFsbdvcode()
        // Example: active "100", entered "200" gives a restart. With no active code, every
        // submission restarts, even for the same code.
        val isSameUser = currentActive != null && loginValue == currentActive
        if (!isSameUser) {
            AppLogger.log("Переключение на контролёра $loginValue — перезапуск", "Авторизация")
            // Save login data so it survives the restart
            val session = MultiUserStore.PendingSession(
                fsbdvcode = loginValue,
                password = _uiState.value.password,
                stayLogged = _uiState.value.stayLogged
            )
            // commit is synchronous, so the pending session is on disk before the restart. The new
            // process then reads it in init, where it matches the code set on the next line.
            userStore.prefs.edit().putString("pending_session", userStore.gson.toJson(session)).commit()
            userStore.setActiveFsbdvcode(loginValue)
            ProcessRestart.restart(appContext)
            return
        }

        viewModelScope.launch {
            AppLogger.start("Вход", "Авторизация", "login" to loginValue, "stay" to _uiState.value.stayLogged)
            val t = System.currentTimeMillis()
            // isLoading is set inside the coroutine, after the guard above has already been
            // checked.
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            when (val result = loginUseCase(loginValue, _uiState.value.password)) {
                is ResultWrapper.Success -> {
                    // Persist "stay logged in" preference before committing data
                    if (_uiState.value.stayLogged) {
                        (authRepository as AuthRepositoryImpl).setStayLogged(true)
                    }

                    // Save account to local accounts list
                    val user = result.data
                    // A user with no period is stored with lastPeriod 0.
                    val account = MultiUserStore.Account(
                        fsbdvcode = loginValue,
                        label = user.chiefname,
                        lastLogin = System.currentTimeMillis(),
                        lastPeriod = user.period?.time ?: 0
                    )
                    // Accounts are keyed by code, so logging in again replaces that entry in
                    // place. Example: [A, B] plus B gives [A, B'], and plus C gives [A, B, C].
                    val existing = userStore.getAccounts().associateBy { it.fsbdvcode }.toMutableMap()
                    existing[loginValue] = account
                    userStore.prefs.edit().putString(
                        "accounts", userStore.gson.toJson(existing.values.toTypedArray())
                    ).apply()

                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        loggedInUser = user
                    )
                    AppLogger.end("Вход", t, "Авторизация", "login" to loginValue)
                }
                is ResultWrapper.Error -> {
                    // Only errorCode "DEVICE_PENDING" sets devicePending; any other error clears
                    // it, and statusInfo is always cleared.
                    val isPending = result.errorCode == "DEVICE_PENDING"
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = result.message,
                        devicePending = isPending,
                        statusInfo = null
                    )
                    AppLogger.fail("Вход", t, "Авторизация", result.message, "login" to loginValue)
                }
                is ResultWrapper.Loading -> { }
            }
        }
    }

    /**
     * Опрос статуса устройства на сервере (для режима DEVICE_PENDING).
     */
    fun checkDeviceStatus() {
        viewModelScope.launch {
            // Polls with the code field as typed, untrimmed, not the active code.
            val code = _uiState.value.code
            _uiState.value = _uiState.value.copy(isLoading = true, statusInfo = null)
            val result = (authRepository as AuthRepositoryImpl).checkDeviceStatus(code)
            when (result) {
                is ResultWrapper.Success -> {
                    val status = result.data
                    // Only "approved" clears error and devicePending. "rejected" and "revoked"
                    // share one text, and any other status reads as not found.
                    val isApproved = status == "approved"
                    val statusText = when (status) {
                        "approved" -> "Устройство подтверждено! Нажмите «Войти»."
                        "pending" -> "Заявка ещё на рассмотрении. Ожидайте подтверждения."
                        "rejected" -> "Устройство отклонено. Обратитесь к администратору."
                        "revoked" -> "Устройство отклонено. Обратитесь к администратору."
                        else -> "Заявка не найдена. Нажмите «Войти», чтобы подать заявку."
                    }
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = if (isApproved) null else _uiState.value.error,
                        devicePending = !isApproved,
                        statusInfo = statusText
                    )
                }
                is ResultWrapper.Error -> {
                    // On failure, devicePending and error keep their values, and the message is
                    // shown as statusInfo.
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        statusInfo = result.message
                    )
                }
                ResultWrapper.Loading -> {}
            }
        }
    }
}
