/*
 * Renders the 16 sp label "Проверять обновление каждые (ч)", meaning check for updates every N
 * hours; the bracketed ч tells the user the value is in hours.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

// Файл: ComposableSingletonsSettingsScreenKt2.kt
// Пакет: com.alnotec.mobile.ui.screens.settings

internal class ComposableSingletonsSettingsScreenKt2 {
    @Composable
    operator fun invoke() {
                    Text(text = "Проверять обновление каждые (ч)", fontSize = 16.sp)
    }
    companion object {
        val instance = ComposableSingletonsSettingsScreenKt2()
    }
}
