/*
 * Row content for the accounts on device action, drawing a 20 dp manage accounts icon, a 10 dp gap
 * and a 16 sp label.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ManageAccounts
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * It holds no state and takes no callbacks, so click handling belongs to the Row-scoped slot that
 * invokes it. The icon has no description, so the text is the accessible name.
 */
internal val SettingsScreenLambda16: @Composable RowScope.() -> Unit = {
              Icon(Icons.Filled.ManageAccounts, contentDescription = null,
                modifier = Modifier.size(20.dp))
              Spacer(Modifier.width(10.dp))
              Text("Аккаунты на устройстве", fontSize = 16.sp)
            }
