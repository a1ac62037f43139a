/*
 * Renders a status string centered in small body type and secondaryColor, padded 12 dp inside
 * StatusSurface's card.
 */
package com.alnotec.mobile.ui.screens.login

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.alnotec.mobile.ui.theme.secondaryColor

/**
 * Laid out exactly like ErrorMessageText and differing only in its color.
 */
@Composable
internal fun StatusText(text: String) = Text(
    text = text, modifier = Modifier.padding(12.dp), color = secondaryColor,
    style = MaterialTheme.typography.bodySmall, textAlign = TextAlign.Center
)
