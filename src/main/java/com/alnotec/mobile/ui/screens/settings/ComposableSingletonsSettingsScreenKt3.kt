/*
 * Draws a SystemUpdate icon with a fixed ARGB tint that overrides the theme content color and no
 * content description, so it stays decorative; one shared companion instance serves every call.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Файл: ComposableSingletonsSettingsScreenKt3.kt
// Пакет: com.alnotec.mobile.ui.screens.settings

internal class ComposableSingletonsSettingsScreenKt3 {
    @Composable
    operator fun invoke() {
                    Icon(imageVector = Icons.Default.SystemUpdate, contentDescription = null, tint = Color(color = 4293284096))
    }
    companion object {
        val instance = ComposableSingletonsSettingsScreenKt3()
    }
}
