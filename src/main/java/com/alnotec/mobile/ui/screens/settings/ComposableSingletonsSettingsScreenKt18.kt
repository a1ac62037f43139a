/*
 * Draws a plus icon through a stateless class that callers reach via its one shared companion
 * instance.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Файл: ComposableSingletonsSettingsScreenKt18.kt
// Пакет: com.alnotec.mobile.ui.screens.settings

internal class ComposableSingletonsSettingsScreenKt18 {
    @Composable
    operator fun invoke() {
                    // A null content description marks the icon as decorative, so screen readers
                    // skip it; the size modifier fixes it at 20 dp whatever the parent offers.
                    Icon(imageVector = Icons.Default.Add, contentDescription = null, modifier = Modifier.size(size = 20.dp))
    }
    companion object {
        val instance = ComposableSingletonsSettingsScreenKt18()
    }
}
