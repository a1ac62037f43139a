package com.alnotec.mobile.domain.repository

import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.domain.model.UserInfo

/**
 * Вход контролёра, его учётная запись на устройстве и регистрация устройства.
 */
interface AuthRepository {
    /** Вход по сохранённой сессии; без сети — офлайн ([UserInfo.isOffline]). */
    suspend fun autoLogin(): ResultWrapper<UserInfo>

    /** Статус заявки на регистрацию устройства для кода контролёра. */
    suspend fun checkDeviceStatus(code: String): ResultWrapper<String>

    /** Заявка на регистрацию устройства; успех — текст для пользователя. */
    suspend fun createAccount(
        fsbdvcode: String,
        sbdvcode: String,
        chiefname: String,
        psw: String
    ): ResultWrapper<String>

    /** Контролёр, сохранённый на устройстве; null — входа ещё не было. */
    suspend fun getCurrentUser(): UserInfo?

    /** Подразделения для регистрации: пары (fsbdvcode, name). */
    suspend fun getSubdivisions(): ResultWrapper<List<Pair<String, String>>>

    /** Есть ли на устройстве учётная запись вошедшего контролёра. */
    suspend fun isLoggedIn(): Boolean

    /** Офлайн-вход по локальной базе. */
    suspend fun loginLocal(fsbdvcode: String, psw: String): ResultWrapper<UserInfo>

    /** Вход на сервере; при успехе данные сохраняются для офлайн-входа. */
    suspend fun loginRemote(fsbdvcode: String, psw: String): ResultWrapper<UserInfo>

    /** Выход: токен отзывается на сервере и очищается, авто-вход выключается. */
    suspend fun logout()

    /** Флаг "не выходить" (авто-вход). */
    suspend fun setStayLogged(stayLogged: Boolean)
}
