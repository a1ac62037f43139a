/*
 * Fills the top bar's action row with a help button, a spinner while the state reports loading, a
 * send button, and two buttons that only set flags owned by the caller. The send button is never
 * disabled and always calls onSnackbarClick; only its tint reflects whether there is input. The
 * bolt button is disabled during loading, while the camera button stays enabled in every state.
 */
package com.alnotec.mobile.ui.screens.prom

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.alnotec.mobile.ui.components.HelpIconButton

@Composable
internal fun RowScope.PromScreenTopAppBarActions(
    onHelpClick: () -> Unit,
    onSnackbarClick: () -> Unit,
    uiState: State<PromUiState>,
    snackbarShown: MutableState<Boolean>,
    photoCaptureShown: MutableState<Boolean>,
) {
    HelpIconButton(onClick = onHelpClick)
    // The spinner and its 8dp spacer exist only while isLoading is true, so the buttons shift left
    // while it shows.
    if (uiState.value.isLoading) {
        CircularProgressIndicator(
            modifier = Modifier
                .size(24.dp)
                .padding(2.dp),
            color = Color.White,
            strokeWidth = 2.dp,
        )
        Spacer(Modifier.width(8.dp))
    }
    // Input made only of spaces counts as blank, so "  " dims the send icon to 40% white, just as
    // an empty string does.
    val canSend = uiState.value.input.isNotBlank()
    IconButton(onClick = onSnackbarClick) {
        Icon(
            imageVector = Icons.Default.Send, contentDescription = "Передать",
            tint = if (canSend) Color.White else Color.White.copy(alpha = 0.4f),
        )
    }
    // The button is disabled during loading, so snackbarShown cannot be raised while a load is in
    // progress.
    IconButton(
        onClick = { snackbarShown.value = true },
        enabled = !uiState.value.isLoading,
    ) {
        // Color.Unspecified applies no tint, so the icon keeps its own colour and is not forced to
        // the bar's white.
        Icon(
            imageVector = Icons.Default.Bolt,
            contentDescription = "OCD: Snackbar",
            tint = Color.Unspecified,
        )
    }
    IconButton(onClick = { photoCaptureShown.value = true }) {
        Icon(Icons.Default.CameraAlt, contentDescription = "OCD: Photo")
    }
}
