/*
 * Row content for an action whose Russian label means change command words (каз.), drawing an 18
 * dp edit icon, a 6 dp gap and the label at default text size.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The RowScope receiver means only Row-scoped slots can invoke it; the icon's null description
 * leaves the text as the only accessible label.
 */
internal val SettingsScreenLambda10: @Composable RowScope.() -> Unit = {
              Icon(Icons.Filled.Edit, contentDescription = null, modifier = Modifier.size(18.dp))
              Spacer(Modifier.width(6.dp))
              Text("Изменить слова команд (каз.)")
            }
