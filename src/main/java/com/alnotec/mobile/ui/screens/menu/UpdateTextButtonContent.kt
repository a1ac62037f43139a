/*
 * Shows a text button whose click handler is an AppUpdateCallback, built from the status, the
 * dialog visibility state and the value 1.
 */
package com.alnotec.mobile.ui.screens.menu

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class UpdateTextButtonContent(
    private val status: AppUpdateStatus,
    private val dialogVisible: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        TextButton(
            onClick = remember(status) { AppUpdateCallback(status, dialogVisible, 1) }
        ) {
        }
    }
}
