/*
 * Row content for the show tutorial action, drawing a 20 dp school icon, a 10 dp gap and 16 sp
 * text, with no state.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.School
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * It needs a RowScope receiver, so it can only run inside a Row-scoped content lambda. The icon
 * has no description, so accessibility services treat it as decorative.
 */
internal val SettingsScreenLambda14: @Composable RowScope.() -> Unit = {
              Icon(Icons.Filled.School, contentDescription = null, modifier = Modifier.size(20.dp))
              Spacer(Modifier.width(10.dp))
              Text("Показать обучение", fontSize = 16.sp)
            }
