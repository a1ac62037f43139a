package com.alnotec.mobile.ui.screens.settings

/**
 * Переключатели раздела «Резервы и надёжность», передаваемые в SettingsViewModel.invoke.
 */
sealed class SettingsAction {
    /** Предупреждать о неотправленных показаниях. */
    data class SetNotifyEnabled(val enabled: Boolean) : SettingsAction()

    /** Проверка неудачных отправок. */
    data class SetErrorRequeueEnabled(val enabled: Boolean) : SettingsAction()

    /** Резервное копирование БД в Downloads. */
    data class SetScheduledDbReserveEnabled(val enabled: Boolean) : SettingsAction()

    /** Резерв данных на сервер. */
    data class SetPhotoScheduledReserveEnabled(val enabled: Boolean) : SettingsAction()

    /** Журнал снятия на сервер. */
    data class SetCaptureEventsEnabled(val enabled: Boolean) : SettingsAction()
}
