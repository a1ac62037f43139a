/*
 * Renders the cancel label "Отмена" at 16 sp; invoke takes a RowScope so that the shared companion
 * instance fits a content slot whose children are laid out inside a row.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

// Файл: ComposableSingletonsSettingsScreenKt20.kt
// Пакет: com.alnotec.mobile.ui.screens.settings

internal class ComposableSingletonsSettingsScreenKt20 {
    @Composable
    operator fun invoke(scope: RowScope) {
                    Text(text = "Отмена", fontSize = 16.sp)
    }
    companion object {
        val instance = ComposableSingletonsSettingsScreenKt20()
    }
}
