/*
 * Draws a numbered-list icon with a fixed ARGB tint that overrides the theme content color; the
 * null content description keeps screen readers from announcing it, and one shared instance is
 * reused.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FormatListNumbered
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class ComposableSingletonsSettingsScreenKt25 {
    @Composable
    operator fun invoke() {
                    Icon(imageVector = Icons.Default.FormatListNumbered, contentDescription = null, tint = Color(color = 4281236786))
    }
    companion object {
        val instance = ComposableSingletonsSettingsScreenKt25()
    }
}
