/*
 * Composable slot that draws the Settings screen title, Russian for Settings, as 22 sp bold text,
 * holding no state.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal val SettingsScreenLambda1: @Composable () -> Unit = {
          Text("Настройки", fontSize = 22.sp, fontWeight = FontWeight.Bold)
        }
