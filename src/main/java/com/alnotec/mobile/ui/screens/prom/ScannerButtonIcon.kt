/*
 * Supplies row-scoped content showing a 28 dp filled document-scanner icon, described as Сканер
 * for screen readers, which is wrapped as lambda-5.
 */
package com.alnotec.mobile.ui.screens.prom

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DocumentScanner
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * It has the same size as the photo icon, so both buttons render at a matching scale.
 */
internal val ScannerButtonIcon: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Filled.DocumentScanner,
        contentDescription = "Сканер",
        modifier = Modifier.size(28.dp)
    )
}
