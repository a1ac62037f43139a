/*
 * Obtains and renews an access token by logging in with the credentials kept in the locally saved
 * section, and keeps the result in the token store. ensureFresh renews ahead of expiry,
 * refreshIfStale handles a rejected request, and restoreOnStartup runs the same check once at
 * startup. ensureFresh and refreshIfStale reach doLogin only while holding one shared mutex, and
 * they re-check the store under it, so concurrent callers cause a single login. After any failed
 * login, doLogin records a retry moment, and until then every renewal returns null without
 * contacting the server; saveToken and clear reset that moment.
 */
package com.alnotec.mobile.data.remote

import com.alnotec.mobile.data.local.dao.SectionDao
import com.alnotec.mobile.data.remote.dto.LoginRequest
import com.alnotec.mobile.util.AppLogger
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Управляет входом и проактивным обновлением токена.
 *
 *  - ПРОАКТИВНОЕ обновление: токен обновляется ЗАРАНЕЕ, пока ещё действует
 *    ([ensureFresh] не ждёт истечения/401).
 *  - Обработка 401 и гонок: общий [mutex] (повтор переиспользует уже свежий
 *    токен) и пауза между неудачными попытками входа.
 * Пароль берётся из сохранённой секции ([sectionDao]).
 * Сам токен не логируется, только его длина.
 */
class SessionManager(
    private val sectionDao: SectionDao,
    private val authApi: Lazy<SprnApi>,
    private val store: TokenStore
) {

    /**
     * Serialises the login paths of ensureFresh and refreshIfStale, so coroutines waiting here see
     * the token saved by the one that logged in.
     */
    private val mutex = Mutex()

    /** Пока не наступит этот момент, doLogin() сразу возвращает null. */
    private var retryNotBefore = 0L

    // ──────────────────────────────────────────────────────────────────────
    // Внутренний логин (общий)
    // ──────────────────────────────────────────────────────────────────────

    private suspend fun doLogin(reason: String): String? {
        // The pause is checked first, so a paused session does not touch the database at all.
        // Example: retryNotBefore - now = 12,500 ms logs 12 s, because integer division truncates.
        val now = System.currentTimeMillis()
        if (now < retryNotBefore) {
            AppLogger.debug(
                "Обновление токена отложено: прошлая попытка неудачна, ждём ещё " +
                    "${(retryNotBefore - now) / 1000} с", CAT
            )
            return null
        }

        // Единый источник пароля — сохранённая секция.
        val section = try {
            // A read failure is handled like a missing section: it is logged and turned into null,
            // so doLogin returns null instead of throwing.
            sectionDao.getSection()
        } catch (e: Exception) {
            AppLogger.error("Не удалось прочитать сохранённую сессию: ${e.message}", CAT)
            null
        }
        if (section == null) {
            AppLogger.debug("Нет сохранённой сессии — обновление токена невозможно", CAT)
            return null
        }
        // These early returns set no pause, so the next call checks the section again.
        if (!section.stayLogged) {
            AppLogger.debug("«Оставаться в системе» выключено — автообновление не выполняется", CAT)
            return null
        }
        if (section.psw.isBlank()) {
            AppLogger.debug("Пароль не сохранён — автообновление невозможно", CAT)
            return null
        }

        return try {
            AppLogger.debug("Обновление токена ($reason) для ${section.fsbdvcode}", CAT)
            val response = authApi.value.login(
                LoginRequest(
                    username = section.fsbdvcode,
                    password = section.psw,
                    deviceId = section.sn,
                    deviceName = section.nmodel
                )
            )
            val http = response.raw()
            val body = response.body()
            // Success needs a 2xx status, success == true and a non-blank token. Any other answer,
            // including a null body, pauses attempts for REJECT_BACKOFF_MS (5 minutes).
            if (http.isSuccessful && body?.success == true && body.token.isNotBlank()) {
                store.save(body.token, TokenStore.parseIso8601(body.expiresAt))
                retryNotBefore = 0L
                AppLogger.info(
                    "Токен обновлён (длина=${body.token.length}, " +
                        "срок=${body.expiresAt.ifBlank { "не сообщён сервером" }})",
                    CAT
                )
                body.token
            } else {
                retryNotBefore = System.currentTimeMillis() + REJECT_BACKOFF_MS
                AppLogger.error("Не удалось обновить токен: HTTP ${http.code}", CAT)
                null
            }
        } catch (e: Exception) {
            // An exception from the call pauses attempts for only NETWORK_BACKOFF_MS (30 s).
            retryNotBefore = System.currentTimeMillis() + NETWORK_BACKOFF_MS
            AppLogger.error("Ошибка при обновлении токена: ${e.message}", CAT)
            null
        }
    }

    // ──────────────────────────────────────────────────────────────────────
    // Публичный API
    // ──────────────────────────────────────────────────────────────────────

    suspend fun ensureFresh(): String? {
        if (store.isUsable() && !store.isExpiringWithin(RENEW_BEFORE_MS)) {
            return store.getToken()
        }
        return mutex.withLock {
            if (store.isUsable() && !store.isExpiringWithin(RENEW_BEFORE_MS)) return@withLock store.getToken()
            doLogin("проактивно, до истечения срока")
        }
    }

    /**
     * Uses the same condition as ensureFresh, without locking or a network call; true means the
     * next ensureFresh will attempt a login.
     */
    fun needsRefresh(): Boolean {
        return !store.isUsable() || store.isExpiringWithin(RENEW_BEFORE_MS)
    }

    fun getCurrentToken(): String? = store.getToken()

    fun getTokenFlow(): StateFlow<String?> = store.tokenFlow

    /**
     * usedToken is the token the rejected request carried. Example: a request sent with A while
     * another coroutine already stored B gets B back with no login; if the store still holds A or
     * nothing, a login runs.
     */
    suspend fun refreshIfStale(usedToken: String?): String? = mutex.withLock {
        val currentToken = store.getToken()
        if (!currentToken.isNullOrBlank() && currentToken != usedToken) {
            AppLogger.debug("Токен уже обновлён параллельной задачей — переиспользуем", CAT)
            return@withLock currentToken
        }
        doLogin("после 401")
    }

    suspend fun restoreOnStartup() {
        if (store.isUsable() && !store.isExpiringWithin(RENEW_BEFORE_MS)) {
            AppLogger.debug("Сессия восстановлена из хранилища (токен действителен)", CAT)
            return
        }
        AppLogger.debug("Токен отсутствует или истекает — обновляем при старте процесса", CAT)
        // The result is discarded; a failed renewal only leaves the store as it was and may set
        // the pause.
        ensureFresh()
    }

    fun clear() {
        store.clear()
        retryNotBefore = 0L
        AppLogger.debug("Сессия очищена", CAT)
    }

    /**
     * Stores a token obtained outside doLogin and lifts any pause, so the next renewal may run at
     * once.
     */
    fun saveToken(token: String, expiresAt: String?) {
        store.save(token, TokenStore.parseIso8601(expiresAt))
        retryNotBefore = 0L
        AppLogger.debug(
            "Токен сохранён (длина=${token.length}, срок=${expiresAt?.takeIf { it.isNotBlank() } ?: "не сообщён сервером"})",
            CAT
        )
    }

    companion object {
        private const val CAT = "Сессия"

        /** Обновляем ЗАРАНЕЕ, за 10 мин до истечения срока токена. */
        private const val RENEW_BEFORE_MS = 600_000L

        /** После отказа сервера — не мучаем его повторными логинами. */
        private const val REJECT_BACKOFF_MS = 300_000L

        /** После исключения (сетевой сбой и т. п.) — быстрый ретрай. */
        private const val NETWORK_BACKOFF_MS = 30_000L
    }
}
