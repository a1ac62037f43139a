/*
 * Row content for the about the app and what's new action: an info icon, a gap and a label, all
 * fixed and stateless.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The 10 dp gap between a 20 dp icon and 16 sp text matches SettingsScreenLambda11, 13, 14 and 16.
 * The null description hides the icon from accessibility services.
 */
internal val SettingsScreenLambda15: @Composable RowScope.() -> Unit = {
              Icon(Icons.Filled.Info, contentDescription = null, modifier = Modifier.size(20.dp))
              Spacer(Modifier.width(10.dp))
              Text("О приложении и что нового", fontSize = 16.sp)
            }
