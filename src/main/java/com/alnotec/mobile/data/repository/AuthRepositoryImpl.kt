/*
 * Combines three sources to authenticate the user: server calls through SprnApi, one locally
 * stored section record read through SectionDao, and the session token held by SessionManager. A
 * successful online login saves the token and writes the section record, and that record later
 * feeds local login, auto-login, getCurrentUser and isLoggedIn. Auto-login depends on the record's
 * stayLogged flag, and logout clears both the token and that flag. Each network method turns HTTP
 * failures and thrown exceptions into ResultWrapper errors instead of letting them propagate.
 * Login, registration and status requests carry the device identity built from Build fields and
 * ANDROID_ID.
 */
package com.alnotec.mobile.data.repository

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.alnotec.mobile.data.local.dao.SectionDao
import com.alnotec.mobile.data.local.entity.SectionEntity
import com.alnotec.mobile.data.mapper.parseDate
import com.alnotec.mobile.data.remote.SessionManager
import com.alnotec.mobile.data.remote.SprnApi
import com.alnotec.mobile.data.remote.dto.CreateAccountRequest
import com.alnotec.mobile.data.remote.dto.LoginRequest
import com.alnotec.mobile.data.remote.dto.LoginResponse
import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.domain.model.UserInfo
import com.alnotec.mobile.domain.repository.AuthRepository
import com.alnotec.mobile.util.AppLogger
import java.util.Date

/**
 * The context is used only to reach the contentResolver when deviceId reads ANDROID_ID.
 */
class AuthRepositoryImpl(
    private val api: SprnApi,
    private val sectionDao: SectionDao,
    private val sessionManager: SessionManager,
    private val context: Context
) : AuthRepository {

    /**
     * Joins manufacturer and model with a single space, and rebuilds the string on every call.
     */
    private fun deviceName() = "${Build.MANUFACTURER} ${Build.MODEL}"
    // ANDROID_ID устройства; "0", если он недоступен.
    private fun deviceId() = Settings.Secure.getString(
        context.contentResolver, Settings.Secure.ANDROID_ID
    ) ?: "0"

    /**
     * Авто-вход по сохранённой сессии.
     * Сначала пытается получить свежий токен через [SessionManager].
     * Если токен не получен (ошибка или пустой ответ), вход выполняется
     * в ОФЛАЙН-режиме: [UserInfo.isOffline] == true.
     * Возвращает error, если сохранённой сессии нет или авто-вход отключён.
     */
    override suspend fun autoLogin(): ResultWrapper<UserInfo> {
        val tag = "Авторизация"
        // The DAO returns the single stored record or null; with no record the method returns an
        // error before any token refresh is tried.
        val s = sectionDao.getSection()
            ?: return ResultWrapper.error("Нет сохранённой сессии")
        if (!s.stayLogged) return ResultWrapper.error("Автоматический вход отключён")

        // Any exception from ensureFresh is logged and turned into null, so a failed refresh never
        // blocks auto-login and only marks the session as offline.
        val fresh = try {
            sessionManager.ensureFresh()
        } catch (e: Exception) {
            AppLogger.info("AutoLogin: ошибка обновления токена (${e.message})", tag)
            null
        }

        // A null token (exception or no result) and an empty or whitespace token are both treated
        // as offline; for example, "" gives offline = true.
        val offline = fresh.isNullOrBlank()
        if (offline) {
            AppLogger.info("AutoLogin: токен не получен — вход в ОФЛАЙН-режиме", tag)
        } else {
            // The !! is reached only when offline is false, so fresh is non-blank here, and only
            // its length is logged.
            AppLogger.info("AutoLogin: токен получен (длина=${fresh!!.length})", tag)
        }

        // stayLogged is set to true outright because the flag was already checked above. regDate
        // and period are stored as epoch milliseconds and converted back to Date; null stays null.
        return ResultWrapper.success(
            UserInfo(
                fsbdvcode  = s.fsbdvcode,
                sbdvcode   = s.sbdvcode,
                chiefname  = s.chiefname,
                password   = s.psw,
                regDate    = s.regDate?.let { Date(it) },
                period     = s.period?.let { Date(it) },
                stayLogged = true,
                isOffline  = offline
            )
        )
    }

    /**
     * Запрашивает у сервера статус заявки на регистрацию устройства.
     */
    override suspend fun checkDeviceStatus(code: String): ResultWrapper<String> {
        return try {
            val response = api.getDeviceStatus(code, deviceId())
            val body = response.body()
            // Success needs both an HTTP 2xx status and success == true in the body; a null body
            // fails through the safe call.
            if (response.isSuccessful && body?.success == true) {
                ResultWrapper.success(body.status)
            } else {
                ResultWrapper.error("Не удалось получить статус заявки")
            }
        } catch (e: Exception) {
            ResultWrapper.error("Нет связи с сервером: ${e.message}")
        }
    }

    /**
     * Создаёт на сервере заявку на регистрацию устройства.
     */
    override suspend fun createAccount(
        fsbdvcode: String,
        sbdvcode: String,
        chiefname: String,
        psw: String
    ): ResultWrapper<String> {
        return try {
            val response = api.createAccount(
                CreateAccountRequest(
                    fsbdvcode  = fsbdvcode,
                    sbdvcode   = sbdvcode,
                    chiefname  = chiefname,
                    psw        = psw,
                    deviceId   = deviceId(),
                    deviceName = deviceName()
                )
            )
            val body = response.body()
            if (response.isSuccessful && body?.success == true) {
                // A null or blank server message is replaced by the default confirmation text.
                val msg = body.message?.takeIf { it.isNotBlank() }
                    ?: "Заявка на регистрацию отправлена. Ожидайте подтверждения администратора."
                ResultWrapper.success(msg)
            } else {
                // On a non-2xx response Retrofit's body() is null, so the default text is used;
                // the server message appears only when a body was parsed.
                ResultWrapper.error(body?.message ?: "Ошибка регистрации")
            }
        } catch (e: Exception) {
            ResultWrapper.error("Нет связи с сервером: ${e.message}")
        }
    }

    /**
     * Reads only the local record, with no network call; stayLogged is copied from the record, and
     * isOffline is left at UserInfo's default.
     */
    override suspend fun getCurrentUser(): UserInfo? {
        val s = sectionDao.getSection() ?: return null
        return UserInfo(
            fsbdvcode  = s.fsbdvcode,
            sbdvcode   = s.sbdvcode,
            chiefname  = s.chiefname,
            password   = s.psw,
            regDate    = s.regDate?.let { Date(it) },
            period     = s.period?.let { Date(it) },
            stayLogged = s.stayLogged
        )
    }

    // Возвращает список подразделений для выбора при регистрации.
    // Каждая пара = (fsbdvcode, name). Пустой список, если сервер не вернул данных.
    override suspend fun getSubdivisions(): ResultWrapper<List<Pair<String, String>>> {
        return try {
            val response = api.getSubdivisions()
            val body = response.body()
            if (response.isSuccessful && body?.success == true) {
                // A successful response with null data gives a successful empty list, not an
                // error.
                ResultWrapper.success(
                    body.data?.map { Pair(it.fsbdvcode, it.name) } ?: emptyList()
                )
            } else {
                ResultWrapper.error("Ошибка получения списка подразделений")
            }
        } catch (e: Exception) {
            ResultWrapper.error("Нет связи с сервером: ${e.message}")
        }
    }

    // Вошедшим считается контролёр, чья учётная запись сохранена на устройстве.
    override suspend fun isLoggedIn(): Boolean = sectionDao.getSection() != null

    // Офлайн-вход: проверяет данные контролёра по локальной базе устройства.
    // Возвращает UserInfo при совпадении кода и пароля.
    override suspend fun loginLocal(fsbdvcode: String, psw: String): ResultWrapper<UserInfo> {
        // Credentials are checked against the one stored record only, so only the last account
        // saved by loginRemote can log in offline.
        val s = sectionDao.getSection()
            ?: return ResultWrapper.error("Нет локальных данных. Выполните первый вход онлайн.")

        // Both values must match exactly and case-sensitively; a wrong code and a wrong password
        // return the same error.
        if (s.fsbdvcode == fsbdvcode && s.psw == psw) {
            return ResultWrapper.success(
                UserInfo(
                    fsbdvcode  = s.fsbdvcode,
                    sbdvcode   = s.sbdvcode,
                    chiefname  = s.chiefname,
                    password   = psw,
                    regDate    = s.regDate?.let { Date(it) },
                    period     = s.period?.let { Date(it) },
                    stayLogged = s.stayLogged
                )
            )
        }
        return ResultWrapper.error("Неверный код контролёра или пароль")
    }

    // Онлайн-вход: запрашивает данные пользователя с сервера.
    // При успехе сохраняет данные в локальную БД для возможного офлайн-входа.
    override suspend fun loginRemote(fsbdvcode: String, psw: String): ResultWrapper<UserInfo> {
        val tag = "Авторизация"
        val timer = AppLogger.startTimer("Вход на сервер (fsbdvcode=$fsbdvcode)", tag)
        AppLogger.info("Устройство: ${deviceName()}, deviceId=${deviceId()}", tag)
        return try {
            AppLogger.info("Запрос: POST /api/v1/auth/login", tag)
            // deviceId and deviceName are computed again here, giving the same values that were
            // just logged.
            val response = api.login(LoginRequest(fsbdvcode, psw, deviceId = deviceId(), deviceName = deviceName()))
            val body = response.body()
            AppLogger.info("Ответ auth/login: HTTP=${response.code()}", tag)
            if (response.isSuccessful && body?.success == true) {
                // Сохраняем токен сессии (см. SessionManager).
                sessionManager.saveToken(body.token, body.expiresAt)
                val u = body.user
                // If the response has no user object, the entered code is used and sbdvcode and
                // chiefname become empty strings; stayLogged is not passed, so UserInfo's default
                // applies.
                val userInfo = UserInfo(
                    fsbdvcode  = u?.fsbdvcode ?: fsbdvcode,
                    sbdvcode   = u?.sbdvcode  ?: "",
                    chiefname  = u?.chiefname ?: "",
                    password   = psw,
                    regDate    = parseDate(u?.regDate),
                    period     = parseDate(u?.period)
                )
                // Сохраняем в локальную БД для возможного офлайн-входа в следующий раз
                sectionDao.insert(
                    SectionEntity(
                        userInfo.fsbdvcode,
                        userInfo.sbdvcode,
                        userInfo.chiefname,
                        psw,
                        u?.imei ?: "0",
                        deviceId(),
                        deviceName(),
                        userInfo.regDate?.time,
                        userInfo.period?.time
                    )
                )
                // Logged only after both the token and the local record have been saved.
                AppLogger.success("Вход на сервер", timer, tag, "${userInfo.chiefname} / ${userInfo.fsbdvcode}")
                ResultWrapper.success(userInfo)
            } else {
                // Reading the error body can throw; any failure gives null, so the message falls
                // back to the later sources.
                val rawError = try { response.errorBody()?.string() } catch (_: Exception) { null }
                val errBody = rawError?.let {
                    // The raw error JSON is parsed with Gson into the same LoginResponse shape to
                    // get message and errorCode; text that cannot be parsed gives null.
                    try { com.google.gson.Gson().fromJson(it, LoginResponse::class.java) } catch (_: Exception) { null }
                }
                // Priority is a non-blank error-body message, then the success-body message, then
                // the default text.
                val msg = errBody?.message?.takeIf { it.isNotBlank() }
                    ?: body?.message
                    ?: "Ошибка авторизации"
                // A missing or blank errorCode is passed on as null and logged as "-".
                val errorCode = errBody?.errorCode?.takeIf { it.isNotBlank() }
                AppLogger.httpError("POST /auth/login", response.code(), rawError ?: msg, tag)
                AppLogger.finish("Вход на сервер", timer, tag, "HTTP ${response.code()}: $msg [${errorCode ?: "-"}]")
                ResultWrapper.error(msg, response.code(), errorCode)
            }
        } catch (e: Exception) {
            // Catches exceptions from every step in the try, including saveToken and the database
            // insert, and reports them all with the same no-connection message.
            AppLogger.error("Нет связи с сервером или ошибка сети", tag, e)
            AppLogger.finish("Вход на сервер", timer, tag, e.message ?: e.javaClass.simpleName)
            ResultWrapper.error("Нет связи с сервером: ${e.message}")
        }
    }

    // Отзывает токен на сервере и очищает локальную сессию.
    // Даже если запрос к серверу не удался, сессия очищается.
    override suspend fun logout() {
        val tag = "Авторизация"
        AppLogger.event("Выход из системы", tag)
        try {
            // A failed server call is only logged, so the local cleanup below always runs.
            api.logout()
            AppLogger.info("Токен отозван на сервере (POST /auth/logout)", tag)
        } catch (e: Exception) {
            AppLogger.warn("Не удалось отозвать токен на сервере: ${e.message}", tag)
        }
        // Всегда очищаем токен локально и выключаем авто-вход (stayLogged=false)
        sessionManager.clear()
        // Only the stored record's flag is switched off, and the record itself is kept, so
        // loginLocal and isLoggedIn still see it after logout.
        sectionDao.getSection()?.let {
            sectionDao.updateStayLogged(it.fsbdvcode, false)
        }
        AppLogger.event("Сессия очищена (токен=null, автовход=false)", tag)
    }

    // Сохраняет флаг "не выходить" в локальной БД
    override suspend fun setStayLogged(stayLogged: Boolean) {
        // With no stored record the call does nothing and reports nothing.
        sectionDao.getSection()?.let {
            sectionDao.updateStayLogged(it.fsbdvcode, stayLogged)
        }
    }
}
