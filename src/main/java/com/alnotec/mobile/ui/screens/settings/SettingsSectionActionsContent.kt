/*
 * Renders four full-width outlined buttons of equal size, each 48 dp tall with 12 dp corners,
 * stacked with 8 dp spacers, and each forwarding its click to one of the four constructor
 * callbacks. The class implements a composable function of ColumnScope, so an instance can be
 * passed wherever such column content is expected. The button labels come from
 * SettingsScreenLambda13 to 16, in the same order as the callbacks.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class SettingsSectionActionsContent(
    private val onFirstClick: () -> Unit,
    private val onSecondClick: () -> Unit,
    private val onThirdClick: () -> Unit,
    private val onFourthClick: () -> Unit
) : @Composable (ColumnScope) -> Unit {

    @Composable override fun invoke(scope: ColumnScope) = with(scope) {
        // The click goes straight to the constructor callback, and the class keeps no state of its
        // own, so every press simply calls it.
        OutlinedButton(
            onClick = onFirstClick,
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            shape = RoundedCornerShape(12.dp)
        ) {
            // this is the RowScope of the button's content, handed on to the label function.
            SettingsScreenLambda13(this)
        }
        // Spacers sit only between buttons, so four buttons get three 8 dp gaps and nothing trails
        // the last one.
        Spacer(Modifier.height(8.dp))
        OutlinedButton(
            onClick = onSecondClick,
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            shape = RoundedCornerShape(12.dp)
        ) {
            SettingsScreenLambda14(this)
        }
        Spacer(Modifier.height(8.dp))
        OutlinedButton(
            onClick = onThirdClick,
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            shape = RoundedCornerShape(12.dp)
        ) {
            SettingsScreenLambda15(this)
        }
        Spacer(Modifier.height(8.dp))
        OutlinedButton(
            onClick = onFourthClick,
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            shape = RoundedCornerShape(12.dp)
        ) {
            SettingsScreenLambda16(this)
        }
    }
}
