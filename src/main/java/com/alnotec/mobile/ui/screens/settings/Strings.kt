package com.alnotec.mobile.ui.screens.settings

/** Тексты строк настроек, которые читаются из одного места. */
object Strings {
    /** Подпись поля выбора цветовой схемы. */
    const val themeSubtitle = "Цветовая схема приложения"
}
