/*
 * Renders the 16 sp label "Обновлять данные каждые (ч)", meaning refresh data every N hours, from
 * a stateless class used through its companion instance.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal class ComposableSingletonsSettingsScreenKt26 {
    @Composable
    operator fun invoke() {
                    Text(text = "Обновлять данные каждые (ч)", fontSize = 16.sp)
    }
    companion object {
        val instance = ComposableSingletonsSettingsScreenKt26()
    }
}
