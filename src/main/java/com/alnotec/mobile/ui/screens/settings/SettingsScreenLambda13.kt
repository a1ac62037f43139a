/*
 * Row content for the open help action: a 20 dp auto-mirrored book icon, a 10 dp gap and a 16 sp
 * label, with no state.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * AutoMirrored makes the book icon flip horizontally in a right-to-left layout direction; the null
 * description keeps accessibility from reading it, so the label alone names the row.
 */
internal val SettingsScreenLambda13: @Composable RowScope.() -> Unit = {
              Icon(Icons.AutoMirrored.Filled.MenuBook, contentDescription = null,
                modifier = Modifier.size(20.dp))
              Spacer(Modifier.width(10.dp))
              Text("Открыть справку", fontSize = 16.sp)
            }
