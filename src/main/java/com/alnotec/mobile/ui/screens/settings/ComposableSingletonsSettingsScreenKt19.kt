/*
 * Renders the settings label "Тема оформления" (appearance theme) as 16 sp text; invoke takes no
 * input, so the shared companion instance always draws the same thing.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

// Файл: ComposableSingletonsSettingsScreenKt19.kt
// Пакет: com.alnotec.mobile.ui.screens.settings

internal class ComposableSingletonsSettingsScreenKt19 {
    @Composable
    operator fun invoke() {
                    Text(text = "Тема оформления", fontSize = 16.sp)
    }
    companion object {
        val instance = ComposableSingletonsSettingsScreenKt19()
    }
}
