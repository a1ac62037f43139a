/*
 * Builds the top bar's four action buttons and drives them from the view model and two pieces of
 * state owned by the screen. While a send is in progress, a small spinner replaces the send
 * button, so it cannot be pressed again until the state leaves Sending. The settings button writes
 * the current limit into the shared text state and then raises the dialog flag, which the screen
 * reacts to by showing its limit dialog. The two delete buttons call separate view model methods.
 */
package com.alnotec.mobile.ui.screens.logs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.ViewLogsTopBarActions(
    viewModel: ViewLogsViewModel,
    errorCount: Int,
    sendState: SendLogsState,
    countText: MutableState<String>,
    dialogVisible: MutableState<Boolean>
) {
    // Any state other than Sending, Done included, shows the send button again.
    when (sendState) {
        is SendLogsState.Sending -> {
            CircularProgressIndicator(
                modifier = Modifier
                    .size(20.dp)
                    .padding(end = 4.dp),
                color = Color.White,
                strokeWidth = 2.dp,
            )
        }
        else -> {
            IconButton(onClick = viewModel::sendLogs) {
                Icon(
                    Icons.AutoMirrored.Filled.Send,
                    contentDescription = "Отправить логи разработчику",
                    tint = Color.White,
                )
            }
        }
    }
    // The text is reset before the dialog opens, so edits left over from an earlier cancelled
    // dialog are dropped and the field starts at the limit in effect.
    IconButton(
        onClick = { countText.value = errorCount.toString(); dialogVisible.value = true }
    ) {
        Icon(
            Icons.Default.Settings,
            contentDescription = "Лимит строк лога",
            tint = Color.White
        )
    }

    IconButton(onClick = { viewModel.deleteLogFiles() }) {
        Icon(Icons.Default.DeleteForever, contentDescription = "Удалить файлы логов", tint = Color.White)
    }
    IconButton(onClick = viewModel::clearLogs) {
        Icon(Icons.Default.Delete, contentDescription = "Очистить логи", tint = Color.White)
    }
}
