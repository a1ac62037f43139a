package com.alnotec.mobile.ui.screens.peldelix

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Microphone icon of the voice input button in the reading input panel. */
@Composable
internal fun ReadingInputPanelMicIcon(tint: Color) {
    // The content description is what screen readers announce. Callers supply the tint to reflect
    // the button's state.
    Icon(imageVector = Icons.Filled.Mic, contentDescription = "Голосовой ввод", modifier = Modifier.size(28.dp), tint = tint)
}
