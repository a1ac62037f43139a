package com.alnotec.mobile.domain.repository

import com.alnotec.mobile.domain.model.UserSettings
import kotlinx.coroutines.flow.Flow

/**
 * Настройки приложения.
 *
 * Каждая настройка читается потоком, который сразу выдаёт текущее значение и затем каждое новое;
 * запись — через suspend-сеттер. Период и отказ от восстановления хранятся отдельно для каждой
 * учётки контролёра, остальное — общее для устройства.
 */
interface SettingsRepository {

    // ── Сервер и данные ──────────────────────────
    /** Адрес сервера АПИ. */
    val apiUrl: Flow<String>
    suspend fun setApiUrl(url: String)

    /** Период хранения в часах. */
    val retentionHours: Flow<Int>
    suspend fun setRetentionHours(hours: Int)

    /** Период авто-входа в часах. */
    val autoLoginHours: Flow<Int>
    suspend fun setAutoLoginHours(hours: Int)

    /** Абонентов на странице списка «Население» (10..200). */
    val pageSize: Flow<Int>
    suspend fun setPageSize(size: Int)

    /** Очистка прошлого периода при его смене. */
    val autoClearPrevPeriod: Flow<Boolean>
    suspend fun setAutoClearPrevPeriod(enabled: Boolean)

    /** Период, данные которого сейчас на устройстве (мс); 0 — ещё не записан. По учётке. */
    val currentPeriod: Flow<Long>
    suspend fun setCurrentPeriod(period: Long)

    /** Коды активной учётки. */
    suspend fun getSettings(): UserSettings

    /** Токен сессии активной учётки; null — входа не было. */
    val authToken: Flow<String?>

    /** Пользователь отказался восстанавливать данные с сервера. По учётке. */
    val restoreDeclined: Flow<Boolean>
    suspend fun setRestoreDeclined(declined: Boolean)

    // ── Синхронизация и обновления ───────────────
    val autoSyncEnabled: Flow<Boolean>
    suspend fun setAutoSyncEnabled(enabled: Boolean)

    val autoSyncIntervalHours: Flow<Int>
    suspend fun setAutoSyncIntervalHours(hours: Int)

    val autoUpdateEnabled: Flow<Boolean>
    suspend fun setAutoUpdateEnabled(enabled: Boolean)

    val autoUpdateIntervalHours: Flow<Int>
    suspend fun setAutoUpdateIntervalHours(hours: Int)

    /** Код версии, APK которой уже скачан; пусто — нет. */
    val installedVersion: Flow<String>
    suspend fun savePendingVersion(versionCode: String)

    /** Контрольная сумма скачанного APK. */
    val cachedApkChecksum: Flow<String>

    /** Путь к скачанному APK, ожидающему установки; пусто — нет. */
    suspend fun updatePendingPath(path: String)

    /** Итог последней проверки обновления. */
    suspend fun setAppUpdate(
        updateAvailable: Boolean,
        updateVersionCode: Int,
        updateVersionName: String,
        updateDownloadUrl: String,
    )

    // ── Фото ──────────────────────────────────────
    /** Пакетная отправка фото (иначе по одному). */
    val useBatchSubmit: Flow<Boolean>
    suspend fun setUseBatchSubmit(enabled: Boolean)

    /** Фото (и записей) в одном пакете отправки. */
    val batchSize: Flow<Int>
    suspend fun setBatchSize(size: Int)

    /** Параллельная загрузка фото с сервера. */
    val parallelPhotoDownload: Flow<Boolean>
    suspend fun setParallelPhotoDownload(enabled: Boolean)

    /** Авто-исправление путей фото. */
    val autoRepairPhotoPaths: Flow<Boolean>
    suspend fun setAutoRepairPhotoPaths(enabled: Boolean)

    /** Целевой размер фото при сжатии, КБ (50..1000). */
    val photoTargetSizeKb: Flow<Int>
    suspend fun setPhotoTargetSizeKb(kb: Int)

    // ── Резервы и надёжность ─────────────────────
    /** Предупреждать о неотправленных показаниях. */
    val unsentWarningEnabled: Flow<Boolean>
    suspend fun setUnsentWarningEnabled(enabled: Boolean)

    /** Проверка неудачных отправок. */
    val failedUploadsCheckEnabled: Flow<Boolean>
    suspend fun setFailedUploadsCheckEnabled(enabled: Boolean)

    /** Резервное копирование БД в Downloads по расписанию. */
    val autoBackupEnabled: Flow<Boolean>
    suspend fun setAutoBackupEnabled(enabled: Boolean)

    /** Резерв данных (БД и фото) на сервер. */
    val serverReserveEnabled: Flow<Boolean>
    suspend fun setServerReserveEnabled(enabled: Boolean)

    /** Журнал снятия на сервер. */
    val journalSyncEnabled: Flow<Boolean>
    suspend fun setJournalSyncEnabled(enabled: Boolean)

    val autoLogCleanupEnabled: Flow<Boolean>
    val autoPhotoCleanupEnabled: Flow<Boolean>
    val autoHealthCheckEnabled: Flow<Boolean>

    // ── Внешний вид ──────────────────────────────
    /** Индекс цветовой схемы в AppThemes. */
    val themeIndex: Flow<Int>
    suspend fun setThemeIndex(index: Int)

    /** Размеры шрифтов списков, sp. */
    val subscribersFontSize: Flow<Int>
    suspend fun setSubscribersFontSize(size: Int)
    val metersFontSize: Flow<Int>
    suspend fun setMetersFontSize(size: Int)
    val promFontSize: Flow<Int>
    suspend fun setPromFontSize(size: Int)
    val svodFontSize: Flow<Int>
    suspend fun setSvodFontSize(size: Int)
    val neplatFontSize: Flow<Int>
    suspend fun setNeplatFontSize(size: Int)

    /** Цвета строк списка (ARGB). */
    val rowColorAll: Flow<Int>
    suspend fun setRowColorAll(color: Int)
    val rowColorPartial: Flow<Int>
    suspend fun setRowColorPartial(color: Int)
    val rowColorOff: Flow<Int>
    suspend fun setRowColorOff(color: Int)
    val rowColorNone: Flow<Int>
    suspend fun setRowColorNone(color: Int)
    val rowColorSelected: Flow<Int>
    suspend fun setRowColorSelected(color: Int)

    /** Режим быстродействия. */
    val fastMode: Flow<Boolean>
    suspend fun setFastMode(enabled: Boolean)

    /** Тёмная тема: 0 — как в системе, 1 — светлая, 2 — тёмная. */
    val themeMode: Flow<Int>
    suspend fun setThemeMode(mode: Int)

    /** Полевой режим: крупнее, контрастнее. */
    val largeText: Flow<Boolean>
    suspend fun setLargeText(enabled: Boolean)

    // ── Ввод показаний ───────────────────────────
    val voiceInputEnabled: Flow<Boolean>
    suspend fun setVoiceInputEnabled(enabled: Boolean)

    val voiceCommandsEnabled: Flow<Boolean>
    suspend fun setVoiceCommandsEnabled(enabled: Boolean)

    /** Облачный ИИ для свободной речи (онлайн-режим голосовых команд). */
    fun observeOnlineMode(): Flow<Boolean>
    suspend fun setOnlineMode(enabled: Boolean)

    /** Озвучивать подтверждение (TTS). */
    val voiceTtsEnabled: Flow<Boolean>
    suspend fun setVoiceTtsEnabled(enabled: Boolean)

    /** Язык распознавания: "auto", "ru-RU" или "kk-KZ". */
    val voiceLanguage: Flow<String>
    suspend fun setVoiceLanguage(language: String)

    /** Свои казахские слова команд: ключ команды из VoiceWordKeys → слово. */
    val voiceWords: Flow<Map<String, String>>
    /** Пустое слово возвращает слово по умолчанию. */
    suspend fun setVoiceWord(id: String, word: String)

    /** Сканер показаний (камера). */
    val velraRenEnabled: Flow<Boolean>
    suspend fun setVelraRenEnabled(enabled: Boolean)

    // ── Обучение ─────────────────────────────────
    /** Обучение пройдено до конца. */
    val onboardingCompleted: Flow<Boolean>
    suspend fun setOnboardingCompleted(completed: Boolean)

    // ── Безопасность ─────────────────────────────
    /** ПИН-код при запуске. */
    val pinEnabled: Flow<Boolean>
    suspend fun setPinEnabled(enabled: Boolean)

    /** Сам ПИН-код (4 цифры); пустая строка — ПИН не задан. */
    val pinCode: Flow<String>
    suspend fun setPinCode(pin: String)
}
