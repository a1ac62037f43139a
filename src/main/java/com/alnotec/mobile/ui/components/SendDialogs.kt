/*
 * Two AlertDialogs used around sending readings. SendPrecheckDialog shows the counts from a
 * SendPrecheck, and its send button is active only when toSend is above 0. SendProgressDialog
 * draws one SendProgress snapshot and redraws whenever the caller passes a new one. isRunning
 * controls whether the dialog can be closed, and finishedOk together with failedCount decides
 * whether Retry appears.
 */
package com.alnotec.mobile.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alnotec.mobile.domain.model.SendEventKind
import com.alnotec.mobile.domain.model.SendPrecheck
import com.alnotec.mobile.domain.model.SendProgress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Проверка перед отправкой: сколько показаний уйдёт и сколько останется (без фото, фото без
 * показания). withFilter — отправка ограничена текущим фильтром. Отправить можно, только
 * когда есть что отправлять.
 */
@Composable
fun SendPrecheckDialog(
    precheck: SendPrecheck,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    withFilter: Boolean = false,
) {
    // Back presses and outside taps call onCancel, just as the Отмена button does.
    AlertDialog(
        onDismissRequest = onCancel,
        confirmButton = {
            TextButton(onClick = onConfirm, enabled = precheck.toSend > 0) { Text("Отправить") }
        },
        dismissButton = { TextButton(onClick = onCancel) { Text("Отмена") } },
        title = { Text("Проверка перед отправкой") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // withFilter only adds this note. The counts below are shown exactly as precheck
                // gives them.
                if (withFilter) Text("Только абоненты текущего фильтра", fontSize = 13.sp)
                Text("Готово к отправке: ${precheck.toSend}")
                Text("Показания без фото (не отправятся): ${precheck.withoutPhoto}")
                Text("Фото без показания (не отправятся): ${precheck.photoWithoutReading}")
            }
        },
        shape = RoundedCornerShape(20.dp)
    )
}

/**
 * Ход отправки: полоса, пачка x из y, счёт отправленных и ошибок, журнал событий (новые сверху).
 * Пока отправка идёт, окно не закрывается; после конца — "Закрыть" и, если были ошибки,
 * "Повторить".
 */
@Composable
fun SendProgressDialog(
    progress: SendProgress,
    onDismiss: () -> Unit,
    onRetry: () -> Unit,
) {
    // Event times are shown in 24-hour HH:mm:ss form, in the device's default time zone.
    val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
    // Back presses and outside taps are ignored while sending runs, and after that they close the
    // dialog just as Закрыть does.
    AlertDialog(
        onDismissRequest = { if (!progress.isRunning) onDismiss() },
        confirmButton = {
            if (!progress.isRunning) TextButton(onClick = onDismiss) { Text("Закрыть") }
        },
        dismissButton = {
            if (!progress.isRunning && (!progress.finishedOk || progress.failedCount > 0)) {
                // Shown after the run ends if it did not finish ok or if any item failed. Example:
                // finishedOk true with failedCount 2 shows Retry, and finishedOk false with
                // failedCount 0 shows it too.
                TextButton(onClick = onRetry) { Text("Повторить") }
            }
        },
        title = { Text(progress.title.ifBlank { "Отправка" }) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // The bar value is clamped to 0 to 1, whatever progress.progress holds.
                LinearProgressIndicator(
                    progress = { progress.progress.coerceIn(0f, 1f) },
                    modifier = Modifier.fillMaxWidth()
                )
                // The chunk line is hidden while totalChunks is 0.
                if (progress.totalChunks > 0) {
                    Text("Пачка ${progress.currentChunk} из ${progress.totalChunks}", fontSize = 13.sp)
                }
                Text("Отправлено: ${progress.sentCount}   Ошибок: ${progress.failedCount}")
                // The skipped line appears when either skipped counter is above zero.
                if (progress.skippedNoPhoto > 0 || progress.skippedNoReading > 0) {
                    Text(
                        "Пропущено: без фото ${progress.skippedNoPhoto}, без показания ${progress.skippedNoReading}",
                        fontSize = 13.sp
                    )
                }
                // The elapsed time is shown in seconds, divided from the milliseconds that
                // elapsedMs returns.
                Text("Время: ${progress.elapsedMs() / 1000} с", fontSize = 12.sp, color = Color.Gray)
                // The verdict line appears only after the run has stopped and a finish time above
                // 0 has been recorded.
                if (!progress.isRunning && progress.finishedAt > 0L) {
                    Text(
                        if (progress.finishedOk) "Отправка завершена" else "Отправка завершилась с ошибкой",
                        color = if (progress.finishedOk) Color(0xFF2E7D32) else MaterialTheme.colorScheme.error
                    )
                }
                // The height is capped at 240 dp, so a long log scrolls inside the dialog instead
                // of stretching it. Rows follow the order of progress.events.
                LazyColumn(Modifier.fillMaxWidth().heightIn(max = 240.dp)) {
                    // The when statement covers all four event kinds, so adding a new kind needs a
                    // colour here before the code compiles.
                    items(progress.events) { event ->
                        val color = when (event.kind) {
                            SendEventKind.SUCCESS -> Color(0xFF2E7D32)
                            SendEventKind.WARN -> Color(0xFFFFA000)
                            SendEventKind.ERROR -> MaterialTheme.colorScheme.error
                            SendEventKind.INFO -> MaterialTheme.colorScheme.onSurface
                        }
                        // event.time is read as epoch milliseconds and formatted with timeFormat.
                        Text("${timeFormat.format(Date(event.time))} ${event.message}", fontSize = 12.sp, color = color)
                    }
                }
            }
        },
        shape = RoundedCornerShape(20.dp)
    )
}
