package com.alnotec.mobile.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

private class VoiceLangRowContent(
    private val text: String,
    private val selected: Boolean,
) {
    @Composable
    @Suppress("FunctionName")
    fun RowScope.Content() {
            // Only the weight changes with selection. The size stays at 13sp for every option.
            Text(
                text       = text,
                fontSize   = 13.sp,
                fontWeight = if (selected) FontWeight.Bold
                else          FontWeight.Normal,
            )
    }
}
