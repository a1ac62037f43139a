/*
 * Wraps the back callback in an icon button whose content comes from SettingsScreenLambda12.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class SettingsScreenNavigationIcon(private val onBackClick: () -> Unit) {
    @Composable
    operator fun invoke() {
        // Each tap calls onBackClick directly.
        IconButton(onClick = onBackClick) {
            SettingsScreenLambda12()
        }
    }
}
