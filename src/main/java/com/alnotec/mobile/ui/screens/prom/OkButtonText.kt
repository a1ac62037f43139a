/*
 * Supplies row-scoped content rendering a bold 18 sp ОК label, which is wrapped as lambda-6.
 */
package com.alnotec.mobile.ui.screens.prom

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The RowScope receiver matches a Button's content slot.
 */
internal val OkButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = "ОК",
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold
    )
}
