/*
 * Composable slot that draws a 20 dp minus icon with no content description, so accessibility
 * services skip it and it announces nothing on its own.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val SettingsScreenLambda17: @Composable () -> Unit = {
            Icon(Icons.Filled.Remove, contentDescription = null, modifier = Modifier.size(20.dp))
          }
