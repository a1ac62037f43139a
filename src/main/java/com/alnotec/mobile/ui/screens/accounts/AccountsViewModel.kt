/*
 * Keeps the account list for the accounts screen and reloads it on the IO dispatcher at
 * construction and at the end of every delete attempt. The accounts and loading StateFlows are
 * exposed read-only. Deletion checks, in order, that the account is not the active one and that
 * isStaleAccount accepts its last period. Only then does it remove the user folder and per-user
 * prefs and drop the account from the store.
 */
package com.alnotec.mobile.ui.screens.accounts

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnotec.mobile.util.AppLogger
import com.alnotec.mobile.util.MultiUserStore
import com.alnotec.mobile.util.UserDataManager
import com.alnotec.mobile.util.UserPaths
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.io.File

/**
 * ViewModel экрана «Мои аккаунты». Хранит список аккаунтов в StateFlow и обновляет его
 * фоново, в том числе после удаления.
 */
class AccountsViewModel(val appContext: Context) : ViewModel() {
    private val _accounts = MutableStateFlow<List<UserDataManager.AccountInfo>>(emptyList())
    val accounts: StateFlow<List<UserDataManager.AccountInfo>> = _accounts.asStateFlow()

    /**
     * Starts true, so the screen can show progress before the first refresh finishes.
     */
    private val _loading = MutableStateFlow(true)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    init {
        refresh()
    }

    private fun refresh() {
        viewModelScope.launch(Dispatchers.IO) {
            _loading.value = true
            _accounts.value = UserDataManager.listAccounts(appContext)
            _loading.value = false
        }
    }

    /**
     * Удаляет локальные данные одного аккаунта (ключ — нормализованный фсбдвкод). Активный аккаунт
     * не удаляется; аккаунт с текущим/неизвестным периодом тоже не удаляется.
     *
     * Удаляет ровно папку пользователя (usersRoot/[UserPaths.sanitizeUserKey]) и его личные prefs.
     * После этого обновляет [accounts] целиком.
     */
    fun deleteAccount(item: UserDataManager.AccountInfo) = delete(item.fsbdvcode)

    fun delete(fsbdvcode: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val context = appContext
            val store = MultiUserStore(context)
            // Both sides are passed through sanitizeUserKey before comparing, so the active
            // account and stored entries match by normalised key, not raw text.
            val key = UserPaths.sanitizeUserKey(fsbdvcode)
            val active = store.getActiveFsbdvcode()?.let { UserPaths.sanitizeUserKey(it) }
            // A refused deletion still reloads the list, so the screen reflects the current state.
            if (active == key) {
                _accounts.value = UserDataManager.listAccounts(context)
                return@launch
            }
            val storedAccounts = store.getAccounts()
            val target = storedAccounts.firstOrNull { UserPaths.sanitizeUserKey(it.fsbdvcode) == key }
            // When no stored entry matches, 0L is passed as the last period, so isStaleAccount
            // decides the outcome for an unknown account.
            if (!UserDataManager.isStaleAccount(target?.lastPeriod ?: 0L, false, storedAccounts)) {
                AppLogger.log(
                    "Удаление контролёра $fsbdvcode отклонено: текущий/неизвестный период",
                    "Мультиаккаунт",
                )
                _accounts.value = UserDataManager.listAccounts(context)
                return@launch
            }
            // Each removal is caught on its own, so a failure deleting the folder still lets prefs
            // removal and the store update run.
            try {
                File(UserPaths.getUsersRoot(context), UserPaths.sanitizeUserKey(fsbdvcode)).deleteRecursively()
            } catch (_: Throwable) {
            }
            try {
                context.deleteSharedPreferences("sprn_session_" + UserPaths.sanitizeUserKey(fsbdvcode))
            } catch (_: Throwable) {
            }
            // The store receives the raw code, while the folder and prefs names use the sanitised
            // key.
            store.removeAccount(fsbdvcode)
            AppLogger.log("Удалены локальные данные контролёра $fsbdvcode", "Мультиаккаунт")
            _accounts.value = UserDataManager.listAccounts(context)
        }
    }
}
