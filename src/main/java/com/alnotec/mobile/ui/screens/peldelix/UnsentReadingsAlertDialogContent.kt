package com.alnotec.mobile.ui.screens.peldelix

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * Confirm is placed before dismiss, and both buttons sit at the start of the row.
 */
@Composable
private fun UnsentReadingsAlertDialogContent(onConfirm: () -> Unit, onDismiss: () -> Unit) =
    Row(horizontalArrangement = Arrangement.Start) {
        TextButton(onClick = onConfirm, content = confirmButtonContent)
        TextButton(onClick = onDismiss, content = dismissButtonContent)
    }
