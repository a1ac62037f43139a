/*
 * Shows three logs in tabs, fed by state flows from a view model that Koin supplies, and lets the
 * user send the logs, change the line limit and see the send result. Every flow is collected at
 * the top, and the selected tab index then picks which lines and size value go to ViewLogsBody.
 * The selected index, the dialog flag and the limit text are held here and passed by reference to
 * the body and the top bar, whose controls write them. Logs load once on entry.
 */
package com.alnotec.mobile.ui.screens.logs

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Memory
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import org.koin.androidx.compose.koinViewModel

@Composable
fun ViewLogsScreen(
    onBack: () -> Unit,
    model: ViewLogsViewModel = koinViewModel(),
) {
    val actionLines by model.actionLinesFlow.collectAsState()
    val errorLines by model.errorLinesFlow.collectAsState()
    val bgActionLines by model.bgActionLinesFlow.collectAsState()
    val actionLogSizeFlow by model.actionLogSizeFlow.collectAsState()
    val errorLogSizeFlow by model.errorLogSizeFlow.collectAsState()
    val bgActionLogSizeFlow by model.bgActionLogSizeFlow.collectAsState()
    val lineLimitState by model.lineLimitFlow.collectAsState()

    // A Done state shows the result dialog. A message containing "загружены" gets the green check
    // icon, and any other message gets the red error icon. Both the button and dismissing the
    // dialog call dismissSendResult.
    val sendState by model.sendLogsStateFlow.collectAsState()
    val selectedTabState = remember { mutableIntStateOf(0) }
    val limitDialog = remember { mutableStateOf(false) }
    // The text is seeded only on first composition because remember has no key. The settings
    // button in the top bar refreshes it from the current limit each time it opens the dialog.
    val lineCountInput = remember { mutableStateOf(lineLimitState.toInt().toString()) }

    // The Unit key runs loadLogs once, when the screen enters composition, and not again on
    // recomposition.
    LaunchedEffect(Unit) { model.loadLogs() }

    (sendState as? SendLogsState.Done)?.let { result ->
        AlertDialog(
            onDismissRequest = model::dismissSendResult,
            confirmButton = {
                TextButton(onClick = model::dismissSendResult) { Text("Ок") }
            },
            icon = {
                Icon(
                    if (result.message.contains("загружены")) Icons.Filled.CheckCircle else Icons.Filled.Error,
                    contentDescription = null,
                    tint = if (result.message.contains("загружены")) Color(0xFF4CAF50) else Color.Red,
                )
            },
            title = { Text("Отправка логов") },
            text = { Text(result.message) },
        )
    }

    // Each tab's position in this list is its index, which is the value the when blocks below
    // switch on.
    val tabs = remember {
        listOf(
            LogTab("Действия", Icons.Filled.PlayCircle, Color(0xFF2E7D32)),
            LogTab("Ошибки", Icons.Filled.Error, Color(0xFFC62828)),
            LogTab("Фоновые задачи", Icons.Filled.Memory, Color(0xFF1565C0)),
        )
    }

    // The index is only ever set to a position in tabs, so the else branch is a fallback that
    // falls back to the actions log.
    val lines = when (selectedTabState.intValue) {
        0 -> actionLines
        1 -> errorLines
        2 -> bgActionLines
        else -> actionLines
    }
    val logSizeFlow = when (selectedTabState.intValue) {
        0 -> actionLogSizeFlow
        1 -> errorLogSizeFlow
        2 -> bgActionLogSizeFlow
        else -> actionLogSizeFlow
    }
    // This lookup indexes tabs directly and would throw if the index ever went past the third tab.
    val selectedColor = tabs[selectedTabState.intValue].color
    // One scroll state per tab, so each log keeps its own position
    val listStates = remember { List(3) { LazyListState() } }

    // Only the chosen tab's lines and size go to the body, while listStates passes all three
    // scroll states.
    Scaffold(
        topBar = {
            ViewLogsTopBar(
                onBack = onBack,
                viewModel = model,
                errorCount = lineLimitState,
                sendState = sendState,
                countText = lineCountInput,
                dialogVisible = limitDialog
            )
        }
    ) { padding ->
        ViewLogsBody(
            padding = padding,
            selectedColor = selectedColor,
            lines = lines,
            selectedTab = selectedTabState,
            tabs = tabs,
            logSizeFlow = logSizeFlow,
            lineLimit = lineLimitState,
            listStates = listStates,
        )
    }

    // Confirm parses the text with toIntOrNull, so empty text or a number too large for Int leaves
    // the limit unchanged but still closes the dialog. The field accepts only all-digit input; an
    // empty string passes that check, so the field can be cleared, while "12a" is rejected.
    if (limitDialog.value) {
        AlertDialog(
            onDismissRequest = { limitDialog.value = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        lineCountInput.value.toIntOrNull()?.let { model.updateLogLineLimit(it) }
                        limitDialog.value = false
                    }
                ) { Text("Ок") }
            },
            dismissButton = {
                TextButton(onClick = { limitDialog.value = false }) { Text("Отмена") }
            },
            title = { Text("Лимит строк лога") },
            text = {
                OutlinedTextField(
                    value = lineCountInput.value,
                    onValueChange = { if (it.all(Char::isDigit)) lineCountInput.value = it },
                )
            }
        )
    }
}
