/*
 * Row content for the change PIN code action: a 20 dp edit icon, a 10 dp gap and 16 sp label text,
 * with no state or callbacks.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * These sizes are larger than the 18 dp icon and 6 dp gap in SettingsScreenLambda10; the null icon
 * description leaves the text to name the action.
 */
internal val SettingsScreenLambda11: @Composable RowScope.() -> Unit = {
              Icon(Icons.Filled.Edit, contentDescription = null, modifier = Modifier.size(20.dp))
              Spacer(Modifier.width(10.dp))
              Text("Изменить ПИН-код", fontSize = 16.sp)
            }
