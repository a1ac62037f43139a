/*
 * Lays out a settings section's body as a full-width column with 16 dp sides and bottom, as an
 * invoke extension on AnimatedVisibilityScope so it can be used inside an animated visibility
 * block.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class SettingsSectionBody(private val content: @Composable ColumnScope.() -> Unit) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // The top padding is zero, so the body starts right under whatever comes before it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            content = content
        )
    }
}
