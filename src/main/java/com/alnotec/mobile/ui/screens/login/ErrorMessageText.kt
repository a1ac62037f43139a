/*
 * Renders an error string centered in small body type and the theme's error color, padded 12 dp.
 */
package com.alnotec.mobile.ui.screens.login

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * The tinted background comes from ErrorMessageSurface, so this sets only padding and color.
 */
@Composable
internal fun ErrorMessageText(errorMessage: String) = Text(
    text = errorMessage, modifier = Modifier.padding(12.dp), color = MaterialTheme.colorScheme.error,
    style = MaterialTheme.typography.bodySmall, textAlign = TextAlign.Center
)
