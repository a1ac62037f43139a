/*
 * Draws label as 14 sp text for use in a RowScope, with bold weight when selected is true and
 * normal weight otherwise.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

class DarkModeRowLabelLambda(
    val label: String,
    val selected: Boolean
) {
    @Composable
    operator fun invoke(
        rowScope: RowScope
    ) {
        return Text(
            text = label,
            fontSize = 14.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
        )
    }
}
