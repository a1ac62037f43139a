/*
 * Draws a Schedule icon tinted with the same fixed ARGB literal as the SystemUpdate icon in
 * ComposableSingletonsSettingsScreenKt3, so the two stay matched only while both literals are
 * edited together.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class ComposableSingletonsSettingsScreenKt27 {
    @Composable
    operator fun invoke() {
                    Icon(imageVector = Icons.Default.Schedule, contentDescription = null, tint = Color(color = 4293284096))
    }
    companion object {
        val instance = ComposableSingletonsSettingsScreenKt27()
    }
}
