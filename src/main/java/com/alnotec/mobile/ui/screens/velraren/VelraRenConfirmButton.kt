/*
 * A save button that hands the current reading, confidence, frozen flag, captured image and the
 * hoisted photo to content, in that order.
 */
package com.alnotec.mobile.ui.screens.velraren

import android.graphics.Bitmap
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

@Composable
internal fun VelraRenConfirmButton(
    photoState: MutableState<Bitmap?>,
    uiState: State<VelraRenUiState>,
    content: (String?, Int, Boolean, Bitmap?, Bitmap?) -> Unit,
) {
    val onConfirm = remember(content, uiState) {
        {
            // The state is read inside the lambda at click time, so the remembered handler still
            // sends the current values.
            val state = uiState.value
            content(state.reading, state.confidence, state.isFrozen, state.capturedImage, photoState.value)
        }
    }
    TextButton(onClick = onConfirm) { Text("Сохранить") }
}
