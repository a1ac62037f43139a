/*
 * Renders the label "Фоновое скачивание APK + диалог установки" (background APK download plus
 * install dialog) without a fontSize, so its size comes from the current text style.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Файл: ComposableSingletonsSettingsScreenKt4.kt
// Пакет: com.alnotec.mobile.ui.screens.settings

internal class ComposableSingletonsSettingsScreenKt4 {
    @Composable
    operator fun invoke() {
                    Text(text = "Фоновое скачивание APK + диалог установки")
    }
    companion object {
        val instance = ComposableSingletonsSettingsScreenKt4()
    }
}
