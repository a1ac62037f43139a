/*
 * Supplies row-scoped content showing a 28 dp filled camera icon, described as Фото for screen
 * readers, which is wrapped as lambda-4.
 */
package com.alnotec.mobile.ui.screens.prom

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The RowScope receiver lets it fill a Button content slot directly.
 */
internal val PhotoButtonIcon: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Filled.CameraAlt,
        contentDescription = "Фото",
        modifier = Modifier.size(28.dp)
    )
}
