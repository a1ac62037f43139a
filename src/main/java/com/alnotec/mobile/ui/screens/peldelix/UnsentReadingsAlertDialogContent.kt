/*
 * Lays out the unsent-readings dialog's two text buttons from the start of a row. The first calls
 * onConfirm and the second calls onDismiss.
 */
package com.alnotec.mobile.ui.screens.peldelix

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
private fun UnsentReadingsAlertDialogContent(onConfirm: () -> Unit, onDismiss: () -> Unit) =
    Row(horizontalArrangement = Arrangement.Start) {
        // The labels come from the top-level lambdas below, which are reused on every
        // recomposition.
        TextButton(onClick = onConfirm, content = confirmButtonContent)
        TextButton(onClick = onDismiss, content = dismissButtonContent)
    }

/** Labels of the two buttons: leave the list, or stay on it. */
private val confirmButtonContent: @Composable RowScope.() -> Unit = { Text("Выйти") }
private val dismissButtonContent: @Composable RowScope.() -> Unit = { Text("Отмена") }
