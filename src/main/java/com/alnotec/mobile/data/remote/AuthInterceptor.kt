package com.alnotec.mobile.data.remote

import com.alnotec.mobile.util.AppLogger
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

/**
 * sessionManager.value is only touched for non-public paths, so public calls never resolve it.
 */
class AuthInterceptor(
    private val store: TokenStore,
    private val sessionManager: Lazy<SessionManager>
) : Interceptor {

    fun getToken(): String? = store.getToken()

    // Пути, для которых сессия перед запросом не проверяется и не обновляется.
    private companion object {
        val PUBLIC_PATHS = listOf(
            "/api/v1/auth/login",
            "/api/v1/auth/register",
            "/api/v1/auth/subdivisions",
            "/api/v1/auth/device/status",
            "/api/v1/app/check-update",
            "/api/v1/app/download",
        )
    }

    /**
     * Prefix match: any path beginning with a listed entry, including deeper subpaths, skips the
     * session check.
     */
    private fun isPublicPath(path: String) = PUBLIC_PATHS.any { path.startsWith(it) }

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

        // Публичные endpoints — не трогаем сессию, сразу добавляем заголовки и отправляем
        if (!isPublicPath(original.url.encodedPath) && sessionManager.value.needsRefresh()) {
            // Синхронно обновляем сессию до отправки запроса
            runBlocking { sessionManager.value.ensureFresh() }
        }

        // Добавляем Authorization К ТЕКУЩЕМУ access (не принудительно обновляем на каждом запросе)
        val request = original.newBuilder().apply {
            // Read after the refresh step, so a token renewed by ensureFresh is the one sent. A
            // null or blank token leaves the request without Authorization.
            val t = store.getToken()?.takeIf { it.isNotBlank() }
            if (t != null) header("Authorization", "Bearer $t")
            header("Accept", "application/json")
        }.build()

        // Диагностический лог: метод, путь с query, код ответа и наличие Authorization (AUTH/NOAUTH).
        val url = request.url
        // If proceed throws, nothing is logged and the exception reaches the caller. The response
        // is returned unconsumed either way.
        val response = chain.proceed(request)
        try {
            val code = response.code
            val pathQuery = url.encodedPath + url.encodedQuery?.let { "?$it" }.orEmpty()
            val hasAuth = request.header("Authorization") != null
            val log = "[HTTP] ${request.method} $pathQuery → $code ${if (hasAuth) "AUTH" else "NOAUTH"}"
            when (code) {
                in 200..299 -> AppLogger.info(log, "BG")
                else -> AppLogger.warn(log)
            }
        } catch (_: Exception) {
            // диагностика не должна ронять запрос
        }
        return response
    }
}
