/*
 * Draws a full-width text button that asks the view model to check device status, disabled while
 * the login state reports loading.
 */
package com.alnotec.mobile.ui.screens.login

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

class DeviceStatusButtonContent(
    private val viewModel: LoginViewModel,
    private val uiState: State<LoginUiState>
) {
    /**
     * As an AnimatedVisibilityScope extension, this can only be called inside an
     * AnimatedVisibility content block, and the body never uses the scope.
     */
    @Composable
    fun AnimatedVisibilityScope.Content() {
        // Reading uiState.value during composition makes the button recompose and re-enable once
        // isLoading returns to false.
        TextButton(
            onClick = viewModel::checkDeviceStatus,
            modifier = Modifier.fillMaxWidth(),
            enabled = !uiState.value.isLoading
        ) {
            Text("Проверить статус заявки")
        }
    }
}
