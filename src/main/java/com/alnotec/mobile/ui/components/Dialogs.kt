/*
 * Three AlertDialog wrappers that share the same 20 dp rounded shape. None of them hides itself:
 * every close path only calls a caller's callback, and the caller must then stop composing the
 * dialog. ConfirmDialog and ResultDialog can be closed from outside the dialog, while
 * ProgressDialog ignores back presses and outside taps.
 */
package com.alnotec.mobile.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Вопрос с двумя кнопками: подтверждение и отмена (отмена же — по нажатию вне окна). */
@Composable
fun ConfirmDialog(
    title: String,
    text: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    confirmText: String = "Да",
    dismissText: String = "Отмена",
) {
    // onDismiss serves both the cancel button and outside taps or back presses, so the caller
    // cannot tell these apart.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onConfirm) { Text(confirmText) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(dismissText) } },
        title = { Text(title) },
        text = { Text(text) },
        shape = RoundedCornerShape(20.dp)
    )
}

/** Итог операции; ошибка выделяется цветом. */
@Composable
fun ResultDialog(title: String, message: String, isError: Boolean, onDismiss: () -> Unit) {
    // The OK button and any outside dismissal both go to the same onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("OK") } },
        title = { Text(title) },
        text = {
            Text(message, color = if (isError) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface)
        },
        shape = RoundedCornerShape(20.dp)
    )
}

/**
 * Ход долгой операции. progress < 0 — ход неизвестен (бегущая полоса); total > 0 добавляет счёт
 * "done / total". Окно не закрывается само: onCancel вызывает кнопка "Отмена", а после нажатия
 * (cancelling) она неактивна, пока операция не остановится.
 */
@Composable
fun ProgressDialog(
    title: String,
    message: String,
    progress: Float,
    done: Int,
    total: Int,
    onCancel: () -> Unit,
    cancelling: Boolean = false,
) {
    // The empty onDismissRequest makes back presses and outside taps do nothing, so the only way
    // out is the Cancel button calling onCancel.
    AlertDialog(
        onDismissRequest = {},
        confirmButton = {
            TextButton(onClick = onCancel, enabled = !cancelling) { Text(if (cancelling) "Отмена…" else "Отмена") }
        },
        title = { Text(title) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(message)
                // A negative progress value selects the indeterminate bar with no fraction.
                if (progress < 0f) {
                    LinearProgressIndicator(Modifier.fillMaxWidth())
                } else {
                    // The value is clamped before drawing, so 1.3 shows a full bar and values from
                    // 0 to 1 are drawn unchanged.
                    LinearProgressIndicator(progress = { progress.coerceIn(0f, 1f) }, modifier = Modifier.fillMaxWidth())
                }
                // With total at 0 the counter is hidden. done is not checked against total.
                if (total > 0) Text("$done / $total", style = MaterialTheme.typography.bodySmall)
            }
        },
        shape = RoundedCornerShape(20.dp)
    )
}
