/*
 * Renders the 16 sp label "Абонентов на странице (Население)", meaning subscribers per page for
 * the population section, via the shared companion instance.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal class ComposableSingletonsSettingsScreenKt24 {
    @Composable
    operator fun invoke() {
                    Text(text = "Абонентов на странице (Население)", fontSize = 16.sp)
    }
    companion object {
        val instance = ComposableSingletonsSettingsScreenKt24()
    }
}
