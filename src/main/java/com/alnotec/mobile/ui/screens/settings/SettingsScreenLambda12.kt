/*
 * Back arrow icon slot; the AutoMirrored icon flips under right-to-left layout, and its Russian
 * description, Back, is what accessibility services read aloud.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val SettingsScreenLambda12: @Composable () -> Unit = {
          Icon(Icons.AutoMirrored.Filled.ArrowBack, "Назад")
        }
