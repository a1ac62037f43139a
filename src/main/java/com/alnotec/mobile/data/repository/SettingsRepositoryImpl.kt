/*
 * Backs every setting with one SharedPreferences file. Each setting is a Flow made by observe from
 * a key and a default, and each setter writes that key, so active collectors get the new value
 * once the change listener fires. Most keys are shared by all accounts. current_period and
 * restore_declined go through userKey on each read and write, and authToken watches a separate
 * per-account session file. Custom voice words are also copied into the static
 * VoiceWordKeys.custom, once in init and again after every setVoiceWord.
 */
package com.alnotec.mobile.data.repository

import android.content.Context
import android.content.SharedPreferences
import com.alnotec.mobile.BuildConfig
import com.alnotec.mobile.domain.model.UserSettings
import com.alnotec.mobile.domain.repository.SettingsRepository
import com.alnotec.mobile.util.MultiUserStore
import com.alnotec.mobile.util.UserPaths
import com.alnotec.mobile.util.voice.VoiceWordKeys
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

/**
 * Настройки в SharedPreferences `sprn_settings`.
 *
 * Ключи по учётке получаются через UserPaths.keyWithUser в момент чтения или записи, так что после
 * смены активной учётки читаются уже её значения.
 */
class SettingsRepositoryImpl(context: Context) : SettingsRepository {

    private val appContext = context.applicationContext
    private val prefs: SharedPreferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Emits the current value on collection and again after every write to these prefs; writes
     * that leave this value unchanged are filtered out.
     */
    private fun <T> SharedPreferences.observe(read: SharedPreferences.() -> T): Flow<T> = callbackFlow {
        // The listener ignores which key changed and rereads this setting, so any write to the
        // file triggers a read. distinctUntilChanged drops the repeats. trySend does not suspend,
        // so it can be called from the listener callback.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { p, _ -> trySend(p.read()) }
        registerOnSharedPreferenceChangeListener(listener)
        // The listener is registered before the first read, so a write landing between the two
        // still produces an emission.
        send(read())
        // The listener is removed when the collector is cancelled. Each collection registers its
        // own listener.
        awaitClose { unregisterOnSharedPreferenceChangeListener(listener) }
    }.distinctUntilChanged()

    /**
     * Each property below calls one of these once, so it keeps a single cold Flow that starts a
     * fresh listener for every collector.
     */
    private fun bool(key: String, default: Boolean) = prefs.observe { getBoolean(key, default) }
    private fun int(key: String, default: Int) = prefs.observe { getInt(key, default) }
    private fun string(key: String, default: String) = prefs.observe { getString(key, default) ?: default }

    /**
     * apply updates the in-memory values at once and saves to disk in the background. A setter
     * therefore returns before the file is written, while observers are already notified.
     */
    private fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    private fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    private fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    private fun userKey(base: String) = UserPaths.keyWithUser(appContext, base)

    // ── Сервер и данные ──────────────────────────
    override val apiUrl = string("api_url", BuildConfig.API_BASE_URL)
    override suspend fun setApiUrl(url: String) = putString("api_url", url)

    override val retentionHours = int("retention_hours", 0)
    override suspend fun setRetentionHours(hours: Int) = putInt("retention_hours", hours)

    override val autoLoginHours = int("auto_login_hours", 0)
    override suspend fun setAutoLoginHours(hours: Int) = putInt("auto_login_hours", hours)

    override val pageSize = int("page_size", DEFAULT_PAGE_SIZE)
    /**
     * Clamped before storing: 5 is saved as 10 and 500 as 200.
     */
    override suspend fun setPageSize(size: Int) = putInt("page_size", size.coerceIn(10, 200))

    override val autoClearPrevPeriod = bool("auto_clear_prev_period", false)
    override suspend fun setAutoClearPrevPeriod(enabled: Boolean) = putBoolean("auto_clear_prev_period", enabled)

    /**
     * The key is computed inside the read lambda, so each emission uses the account active at that
     * moment. An account switch writes nothing to this file, though, so the flow picks up the new
     * account's value only at the next write.
     */
    override val currentPeriod: Flow<Long> = prefs.observe { getLong(userKey("current_period"), 0L) }
    override suspend fun setCurrentPeriod(period: Long) =
        prefs.edit().putLong(userKey("current_period"), period).apply()

    override suspend fun getSettings(): UserSettings {
        // Lists, readings and the photo store are all addressed by the active inspector's code.
        val code = MultiUserStore(appContext).getActiveFsbdvcode().orEmpty()
        // All three fields get the same code. With no active account each one is the empty string.
        return UserSettings(userCode = code, siteCode = code, ambarId = code)
    }

    /**
     * Reads the active account's session prefs, named as the Koin module names its TokenStore; the
     * prefs file is chosen when collection starts.
     */
    override val authToken: Flow<String?> = flow {
        // The name must match the one the session TokenStore is created with; otherwise this flow
        // watches a file that never holds a token.
        val session = appContext.getSharedPreferences(
            "sprn_session_${UserPaths.sanitizeUserKey(UserPaths.currentUserKey(appContext))}",
            Context.MODE_PRIVATE,
        )
        // A missing or blank bearer_token both emit null, so callers see "no token" either way.
        emitAll(session.observe { getString("bearer_token", null)?.takeIf { it.isNotBlank() } })
    }

    override val restoreDeclined: Flow<Boolean> = prefs.observe { getBoolean(userKey("restore_declined"), false) }
    override suspend fun setRestoreDeclined(declined: Boolean) = putBoolean(userKey("restore_declined"), declined)

    // ── Синхронизация и обновления ───────────────
    override val autoSyncEnabled = bool("auto_sync_enabled", false)
    override suspend fun setAutoSyncEnabled(enabled: Boolean) = putBoolean("auto_sync_enabled", enabled)

    override val autoSyncIntervalHours = int("auto_sync_interval_hours", 0)
    override suspend fun setAutoSyncIntervalHours(hours: Int) = putInt("auto_sync_interval_hours", hours)

    override val autoUpdateEnabled = bool("auto_update_enabled", true)
    override suspend fun setAutoUpdateEnabled(enabled: Boolean) = putBoolean("auto_update_enabled", enabled)

    override val autoUpdateIntervalHours = int("auto_update_interval_hours", 6)
    override suspend fun setAutoUpdateIntervalHours(hours: Int) = putInt("auto_update_interval_hours", hours)

    /**
     * installedVersion reads the same pending_version key that savePendingVersion writes.
     */
    override val installedVersion = string("pending_version", "")
    override suspend fun savePendingVersion(versionCode: String) = putString("pending_version", versionCode)

    /**
     * Only read here: no setter in this class writes apk_checksum.
     */
    override val cachedApkChecksum = string("apk_checksum", "")

    /**
     * update_pending_path and the update_* keys of setAppUpdate are written here, but no flow in
     * this class reads them.
     */
    override suspend fun updatePendingPath(path: String) = putString("update_pending_path", path)

    /**
     * A single editor holds all four keys, so they reach memory together. An observer never sees a
     * new version name next to the old download URL.
     */
    override suspend fun setAppUpdate(
        updateAvailable: Boolean,
        updateVersionCode: Int,
        updateVersionName: String,
        updateDownloadUrl: String,
    ) = prefs.edit()
        .putBoolean("update_available", updateAvailable)
        .putInt("update_version_code", updateVersionCode)
        .putString("update_version_name", updateVersionName)
        .putString("update_download_url", updateDownloadUrl)
        .apply()

    // ── Фото ──────────────────────────────────────
    override val useBatchSubmit = bool("use_batch_submit", true)
    override suspend fun setUseBatchSubmit(enabled: Boolean) = putBoolean("use_batch_submit", enabled)

    override val batchSize = int("batch_size", 25)
    override suspend fun setBatchSize(size: Int) = putInt("batch_size", size)

    override val parallelPhotoDownload = bool("parallel_photo_download", false)
    override suspend fun setParallelPhotoDownload(enabled: Boolean) = putBoolean("parallel_photo_download", enabled)

    override val autoRepairPhotoPaths = bool("auto_repair_photo_paths", false)
    override suspend fun setAutoRepairPhotoPaths(enabled: Boolean) = putBoolean("auto_repair_photo_paths", enabled)

    override val photoTargetSizeKb = int("photo_target_size_kb", 150)
    /**
     * Clamped before storing: 20 is saved as 50 and 2000 as 1000.
     */
    override suspend fun setPhotoTargetSizeKb(kb: Int) = putInt("photo_target_size_kb", kb.coerceIn(50, 1000))

    // ── Резервы и надёжность ─────────────────────
    override val unsentWarningEnabled = bool("unsent_warning_enabled", true)
    override suspend fun setUnsentWarningEnabled(enabled: Boolean) = putBoolean("unsent_warning_enabled", enabled)

    override val failedUploadsCheckEnabled = bool("failed_uploads_check_enabled", true)
    override suspend fun setFailedUploadsCheckEnabled(enabled: Boolean) =
        putBoolean("failed_uploads_check_enabled", enabled)

    override val autoBackupEnabled = bool("auto_backup_enabled", true)
    override suspend fun setAutoBackupEnabled(enabled: Boolean) = putBoolean("auto_backup_enabled", enabled)

    override val serverReserveEnabled = bool("server_reserve_enabled", true)
    override suspend fun setServerReserveEnabled(enabled: Boolean) = putBoolean("server_reserve_enabled", enabled)

    override val journalSyncEnabled = bool("journal_sync_enabled", true)
    override suspend fun setJournalSyncEnabled(enabled: Boolean) = putBoolean("journal_sync_enabled", enabled)

    override val autoLogCleanupEnabled = bool("auto_log_cleanup_enabled", true)
    override val autoPhotoCleanupEnabled = bool("auto_photo_cleanup_enabled", true)
    override val autoHealthCheckEnabled = bool("auto_health_check_enabled", true)

    // ── Внешний вид ──────────────────────────────
    override val themeIndex = int("theme_index", 0)
    override suspend fun setThemeIndex(index: Int) = putInt("theme_index", index)

    override val subscribersFontSize = int("font_subscribers", DEFAULT_FONT_SIZE)
    override suspend fun setSubscribersFontSize(size: Int) = putInt("font_subscribers", size)
    override val metersFontSize = int("font_meters", DEFAULT_FONT_SIZE)
    override suspend fun setMetersFontSize(size: Int) = putInt("font_meters", size)
    override val promFontSize = int("font_prom", DEFAULT_FONT_SIZE)
    override suspend fun setPromFontSize(size: Int) = putInt("font_prom", size)
    override val svodFontSize = int("font_svod", DEFAULT_FONT_SIZE)
    override suspend fun setSvodFontSize(size: Int) = putInt("font_svod", size)
    override val neplatFontSize = int("font_neplat", DEFAULT_FONT_SIZE)
    override suspend fun setNeplatFontSize(size: Int) = putInt("font_neplat", size)

    /**
     * The colours are ARGB values packed into an Int. toInt keeps the bit pattern, so these
     * defaults become negative Ints.
     */
    override val rowColorAll = int("row_color_all", 0xFFC8E6C9.toInt())
    override suspend fun setRowColorAll(color: Int) = putInt("row_color_all", color)
    override val rowColorPartial = int("row_color_partial", 0xFFFFF9C4.toInt())
    override suspend fun setRowColorPartial(color: Int) = putInt("row_color_partial", color)
    override val rowColorOff = int("row_color_off", 0xFFFFCDD2.toInt())
    override suspend fun setRowColorOff(color: Int) = putInt("row_color_off", color)
    override val rowColorNone = int("row_color_none", 0xFFFFFFFF.toInt())
    override suspend fun setRowColorNone(color: Int) = putInt("row_color_none", color)
    override val rowColorSelected = int("row_color_selected", 0xFFBBDEFB.toInt())
    override suspend fun setRowColorSelected(color: Int) = putInt("row_color_selected", color)

    override val fastMode = bool("fast_mode", false)
    override suspend fun setFastMode(enabled: Boolean) = putBoolean("fast_mode", enabled)

    override val themeMode = int("theme_mode", 0)
    override suspend fun setThemeMode(mode: Int) = putInt("theme_mode", mode)

    override val largeText = bool("large_text", false)
    override suspend fun setLargeText(enabled: Boolean) = putBoolean("large_text", enabled)

    // ── Ввод показаний ───────────────────────────
    override val voiceInputEnabled = bool("voice_input_enabled", false)
    override suspend fun setVoiceInputEnabled(enabled: Boolean) = putBoolean("voice_input_enabled", enabled)

    override val voiceCommandsEnabled = bool("voice_commands_enabled", false)
    override suspend fun setVoiceCommandsEnabled(enabled: Boolean) = putBoolean("voice_commands_enabled", enabled)

    private val onlineMode = bool("online_mode", true)
    override fun observeOnlineMode(): Flow<Boolean> = onlineMode
    override suspend fun setOnlineMode(enabled: Boolean) = putBoolean("online_mode", enabled)

    override val voiceTtsEnabled = bool("voice_tts_enabled", true)
    override suspend fun setVoiceTtsEnabled(enabled: Boolean) = putBoolean("voice_tts_enabled", enabled)

    override val voiceLanguage = string("voice_language", "auto")
    override suspend fun setVoiceLanguage(language: String) = putString("voice_language", language)

    /** Stored one key per word ("voice_word_<id>"); the parser reads them through VoiceWordKeys.custom. */
    override val voiceWords: Flow<Map<String, String>> = prefs.observe { readVoiceWords() }

    /**
     * Ids come from VoiceWordKeys.all, so a stored voice_word_ key whose id is not in that list is
     * ignored. Ids with no stored word are missing from the map.
     */
    private fun SharedPreferences.readVoiceWords(): Map<String, String> =
        VoiceWordKeys.all.mapNotNull { (id, _) -> getString("voice_word_$id", null)?.let { id to it } }.toMap()

    override suspend fun setVoiceWord(id: String, word: String) {
        // Words are stored trimmed and in lower case. A blank word removes the key, so that id
        // drops out of voiceWords.
        val clean = word.trim().lowercase()
        // commit writes to disk before returning, where the other setters use apply.
        if (clean.isEmpty()) prefs.edit().remove("voice_word_$id").commit()
        else prefs.edit().putString("voice_word_$id", clean).commit()
        // The static copy is refreshed after the write, so the parser sees the change without
        // collecting voiceWords.
        VoiceWordKeys.custom = prefs.readVoiceWords()
    }

    /**
     * This block runs in declaration order with the property initializers: after prefs is set and
     * before the properties below it. readVoiceWords needs only prefs, so this block must stay
     * below that declaration.
     */
    init {
        VoiceWordKeys.custom = prefs.readVoiceWords()
    }

    override val velraRenEnabled = bool("velraren_enabled", false)
    override suspend fun setVelraRenEnabled(enabled: Boolean) = putBoolean("velraren_enabled", enabled)

    // ── Обучение ─────────────────────────────────
    override val onboardingCompleted = bool("onboarding_completed", false)
    override suspend fun setOnboardingCompleted(completed: Boolean) = putBoolean("onboarding_completed", completed)

    // ── Безопасность ─────────────────────────────
    override val pinEnabled = bool("pin_enabled", false)
    override suspend fun setPinEnabled(enabled: Boolean) = putBoolean("pin_enabled", enabled)

    override val pinCode = string("pin_code", "")
    override suspend fun setPinCode(pin: String) = putString("pin_code", pin)

    companion object {
        private const val PREFS_NAME = "sprn_settings"

        /** Размер шрифта списков по умолчанию, как у строки абонента. */
        private const val DEFAULT_FONT_SIZE = 12

        /** Абонентов на странице «Население» по умолчанию. */
        private const val DEFAULT_PAGE_SIZE = 50
    }
}
