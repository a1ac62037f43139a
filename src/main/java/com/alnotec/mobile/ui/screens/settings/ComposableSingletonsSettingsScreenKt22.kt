/*
 * Renders the 16 sp label "URL сервера" (server URL) from a stateless class whose shared companion
 * instance is reused for every call.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal class ComposableSingletonsSettingsScreenKt22 {
    @Composable
    operator fun invoke() {
                    Text(text = "URL сервера", fontSize = 16.sp)
    }
    companion object {
        val instance = ComposableSingletonsSettingsScreenKt22()
    }
}
