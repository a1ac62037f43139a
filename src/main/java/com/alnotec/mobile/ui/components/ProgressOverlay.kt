/*
 * Draws a dimmed, full-size Box with a card in its centre holding a spinner and optional text
 * lines. When isVisible is false nothing is composed, so the caller shows and hides it only
 * through that flag. It covers whatever was composed before it in the same parent, so it should
 * come after the screen content.
 */
package com.alnotec.mobile.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Затемнение поверх экрана на время долгой операции: крутилка, текст и строка подробностей.
 * Пока видно, нажатия под ним не проходят.
 */
@Composable
fun ProgressOverlay(isVisible: Boolean, text: String? = null, detail: String? = null) {
    // While hidden, no Box exists, so touches reach the screen beneath.
    if (!isVisible) return
    // The empty clickable with no indication takes every tap on the dim layer without a ripple, so
    // the controls underneath cannot be pressed. The interaction source is remembered so that
    // recomposition does not create a new one.
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.4f))
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {},
        contentAlignment = Alignment.Center,
    ) {
        // tonalElevation tints the card so that it stands out against the dim layer.
        Surface(shape = RoundedCornerShape(16.dp), tonalElevation = 6.dp) {
            Column(
                Modifier.padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                CircularProgressIndicator()
                // A null or blank text or detail leaves out its line. The spinner is always shown.
                if (!text.isNullOrBlank()) Text(text, style = MaterialTheme.typography.bodyLarge)
                if (!detail.isNullOrBlank()) Text(detail, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
