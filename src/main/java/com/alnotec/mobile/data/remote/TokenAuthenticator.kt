/*
 * On an HTTP 401, this swaps the request's Bearer token for one from SessionManager.refreshIfStale
 * so OkHttp retries the request once. authenticate gives up by returning null in three cases: the
 * chain already holds a prior response, the path is login or register, or the refresh yields
 * nothing. responseCount measures the chain. The old token goes to refreshIfStale, and runBlocking
 * holds OkHttp's calling thread until that refresh finishes.
 */
package com.alnotec.mobile.data.remote

import com.alnotec.mobile.util.AppLogger
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * [Authenticator] OkHttp: при 401 обновляет токен через [SessionManager.refreshIfStale]
 * и повторяет запрос с новым Bearer.
 */
class TokenAuthenticator(
    private val sessionManager: SessionManager,
) : Authenticator {

    private companion object {
        const val CAT = "TokenAuth"
    }

    override fun authenticate(route: Route?, response: Response): Request? {
        // A count of 1 is the first 401. A count of 2 means the retried request also got a 401.
        if (responseCount(response) >= 2) {
            AppLogger.warn("Повторная 401 после обновления токена — прекращаем", CAT)
            return null
        }
        val request = response.request
        val path = request.url.encodedPath
        // На логин и регистрацию токен не обновляем.
        if (path.endsWith("/auth/login") || path.endsWith("/auth/register")) {
            return null
        }
        AppLogger.info("401 получен для ${request.method} ${request.url.encodedPath} — обновляем токен", CAT)
        // A header of "Bearer abc" becomes "abc". With no header this is null.
        val priorBearer = request.header("Authorization")?.let { header ->
            header.removePrefix("Bearer ").trim()
        }
        val fresh = runBlocking { sessionManager.refreshIfStale(priorBearer) }
        if (fresh.isNullOrBlank()) {
            AppLogger.warn("Обновить токен не удалось — запрос останется с 401", CAT)
            return null
        }
        return request.newBuilder()
            .header("Authorization", "Bearer $fresh")
            .build()
    }

    /**
     * This follows priorResponse links from the given response. For example, an original 401
     * followed by a retried 401 counts as 2.
     */
    private fun responseCount(response: Response): Int {
        var count = 1
        var nextResponse = response.priorResponse
        while (nextResponse != null) {
            count++
            nextResponse = nextResponse.priorResponse
        }
        return count
    }
}
