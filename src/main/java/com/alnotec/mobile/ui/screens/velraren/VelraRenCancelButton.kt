/*
 * A cancel button that throws away the current photo by setting photoState to null.
 */
package com.alnotec.mobile.ui.screens.velraren

import android.graphics.Bitmap
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun VelraRenCancelButton(photoState: MutableState<Bitmap?>) {
    // This lambda is remembered without keys, so a single click handler is reused on every
    // recomposition.
    val safeBack = remember { { photoState.value = null } }
    TextButton(onClick = safeBack) { Text("Отмена") }
}
