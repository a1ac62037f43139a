package com.alnotec.mobile.ui.screens.peldelix

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/** Caption telling whether the subscriber has a meter to take a reading from. */
@Composable
internal fun ReadingInputPanelMeterText(hasMeter: Boolean) {
    // Without a meter, the caption replaces the reading label.
    Text(text = if (hasMeter) "показание" else "нет прибора учёта", fontSize = 12.sp)
}
