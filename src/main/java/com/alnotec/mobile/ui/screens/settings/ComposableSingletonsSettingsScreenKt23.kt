/*
 * Draws a Link icon tinted with a fixed packed ARGB color literal that overrides the theme content
 * color; its null content description keeps it decorative for accessibility.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Link
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class ComposableSingletonsSettingsScreenKt23 {
    @Composable
    operator fun invoke() {
                    Icon(imageVector = Icons.Default.Link, contentDescription = null, tint = Color(color = 4279592384))
    }
    companion object {
        val instance = ComposableSingletonsSettingsScreenKt23()
    }
}
