/*
 * Keeps a bearer token and its expiry in private SharedPreferences, mirrored in volatile fields
 * for synchronous reads and in a StateFlow for observers. save and clear update the fields and the
 * flow first, then write the preferences in the background with apply. isUsable and
 * isExpiringWithin judge the token against the cached expiry, where 0 means no expiry is set.
 * parseIso8601 converts timestamp strings to epoch milliseconds, with 0 meaning the string could
 * not be read.
 */
package com.alnotec.mobile.data.remote

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class TokenStore(
    context: Context,
    prefsName: String = PREFS_NAME,
) {
    private val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    private val _tokenFlow = MutableStateFlow<String?>(null)
    val tokenFlow: StateFlow<String?> = _tokenFlow.asStateFlow()

    /** Кэш синхронного токена; поток обновляется в [save] / [clear]. */
    @Volatile private var cachedToken: String? = prefs.getString(KEY_TOKEN, null)?.takeIf { it.isNotBlank() }
    @Volatile private var cachedExpiresAt: Long = prefs.getLong(KEY_EXPIRES_AT, 0L)

    fun getToken(): String? = cachedToken

    /** Unix ms, когда JWT считается просроченным; 0 — срок не задан. */
    val expiresAt: Long
        get() = cachedExpiresAt

    /**
     * This runs after cachedToken has been read from prefs, so the flow starts with the stored
     * token rather than null.
     */
    init {
        _tokenFlow.value = cachedToken
    }

    fun save(token: String, expiresAtEpochMs: Long) {
        cachedToken = token
        cachedExpiresAt = expiresAtEpochMs
        _tokenFlow.value = token
        prefs.edit()
            .putString(KEY_TOKEN, token)
            .putLong(KEY_EXPIRES_AT, expiresAtEpochMs)
            .apply()
    }

    fun clear() {
        cachedToken = null
        cachedExpiresAt = 0L
        _tokenFlow.value = null
        prefs.edit()
            .remove(KEY_TOKEN)
            .remove(KEY_EXPIRES_AT)
            .apply()
    }

    fun isUsable(): Boolean {
        val token = cachedToken
        if (token.isNullOrBlank()) return false
        // A token with no expiry set never counts as expired.
        if (cachedExpiresAt <= 0L) return true
        return System.currentTimeMillis() < cachedExpiresAt
    }

    fun isExpiringWithin(msRemaining: Long): Boolean {
        val token = cachedToken
        if (token.isNullOrBlank()) return false
        // Unlike isUsable, an unknown expiry here counts as not expiring. For example, with expiry
        // 1000, now 900 and msRemaining 100, the check 1000 >= 1000 gives true.
        if (cachedExpiresAt <= 0L) return false
        return System.currentTimeMillis() + msRemaining >= cachedExpiresAt
    }

    companion object {
        private const val PREFS_NAME = "sprn_session"
        private const val KEY_TOKEN = "bearer_token"
        private const val KEY_EXPIRES_AT = "token_expires_at"

        private val ISO_PATTERNS = listOf(
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd HH:mm:ss",
        )

        /**
         * Tries each pattern in order and returns the first successful parse. Blank input, or
         * input no pattern can read, gives 0.
         */
        fun parseIso8601(value: String?): Long {
            if (value.isNullOrBlank()) return 0L
            for (pattern in ISO_PATTERNS) {
                try {
                    // A new formatter is built on each attempt because SimpleDateFormat is not
                    // thread-safe.
                    val format = SimpleDateFormat(pattern, Locale.US)
                    // A quoted 'Z' is literal text, not an offset, so UTC must be set here.
                    // Patterns with neither a quoted 'Z' nor XXX read the time in the device's
                    // default zone.
                    if (pattern.contains("'Z'")) {
                        format.timeZone = TimeZone.getTimeZone("UTC")
                    }
                    val date = format.parse(value)
                    if (date != null) return date.time
                } catch (_: Exception) {
                }
            }
            return 0L
        }
    }
}
