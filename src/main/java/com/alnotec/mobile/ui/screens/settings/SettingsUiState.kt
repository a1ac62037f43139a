package com.alnotec.mobile.ui.screens.settings

/**
 * Состояние экрана настроек.
 *
 * Числовые поля ввода (url, period, optionalInterval, autoRefreshInterval, appUpdateCheckInterval,
 * packageSize) сохраняются кнопкой в верхней панели, пока showSaveAction; переключатели и выборы
 * сохраняются сразу.
 */
data class SettingsUiState(
    // Сервер и данные
    val url: String = "",
    val period: Int = 0,
    val optionalInterval: Int = 0,
    val clearPastPeriod: Boolean = false,
    val pageSize: Int = 0,
    // Проверка связи с сервером (SettingsStateUpdater): working — проверяемый адрес, пока идёт
    // проверка; connectionState 0 — не проверялся, 1 — проверка, 2 — отвечает, 3 — не отвечает;
    // error — код ответа при отказе (0 — ответа нет); info — время ответа, мс; statusMessage — итог.
    val working: String = "",
    val statusMessage: String = "",
    val connectionState: Int = 0,
    val error: Int = 0,
    val info: Int = 0,
    // Written only through SettingsStateUpdater (kinds 5 and 6); nothing on the screen reads them.
    val defaultProfileId: Int = 0,
    val updateInfo: Int = 0,
    // Синхронизация и обновления
    val autoRefresh: Boolean = false,
    val autoRefreshInterval: Int = 0,
    val checkAppUpdates: Boolean = false,
    val appUpdateCheckInterval: Int = 0,
    // Фото
    val packageSending: Boolean = false,
    val packageSize: Int = 0,
    val parallelLoading: Boolean = false,
    val autoFixPaths: Boolean = false,
    val photoTargetSizeKb: Int = 0,
    // Резервы и надёжность
    val notifyEnabled: Boolean = false,
    val errorRequeueEnabled: Boolean = false,
    val scheduledDbReserveEnabled: Boolean = false,
    val photoScheduledReserveEnabled: Boolean = false,
    val captureEventsEnabled: Boolean = false,
    // Внешний вид
    val themeScheme: Int = 0,
    val subscribers: Int = 0,
    val devices: Int = 0,
    val industry: Int = 0,
    val summary: Int = 0,
    val nonPayers: Int = 0,
    val allColor: Int = 0,
    val partialColor: Int = 0,
    val offColor: Int = 0,
    val noneColor: Int = 0,
    val selectedColor: Int = 0,
    val fastMode: Boolean = false,
    val darkMode: Int = 0,
    val fieldMode: Boolean = false,
    // Ввод показаний
    val voiceInputEnabled: Boolean = false,
    val voiceCommandsEnabled: Boolean = false,
    val voiceCloudEnabled: Boolean = false,
    val voiceTtsConfirmationsEnabled: Boolean = false,
    val voiceLanguage: String = "auto",
    val scannerEnabled: Boolean = false,
    // Безопасность
    val pinEnabled: Boolean = false,
    val pinSetupShowing: Boolean = false,
    val pinRemoveShowing: Boolean = false,
    val pinChangeShowing: Boolean = false,
    // Верхняя панель и snackbar
    val showSaveAction: Boolean = false,
    val message: String? = null,
)
