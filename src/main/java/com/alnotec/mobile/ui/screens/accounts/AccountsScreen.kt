/*
 * Shows a Compose screen that lists the controller accounts stored on the device, fed by the
 * accounts and loading flows of AccountsViewModel. Each account is drawn by AccountRow as a card.
 * Switching saves the chosen code in MultiUserStore and then restarts the process. Deleting goes
 * through deletingItem: a row sets it, the confirmation dialog appears while it is non-null, and
 * only the confirm button calls deleteAccount. formatBytes and dateFormat turn the size and
 * last-login values into the text shown in both the rows and the dialog.
 */
package com.alnotec.mobile.ui.screens.accounts

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alnotec.mobile.util.MultiUserStore
import com.alnotec.mobile.util.ProcessRestart
import com.alnotec.mobile.util.UserDataManager
import org.koin.androidx.compose.koinViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Список всех аккаунтов (контролёров) на устройстве с возможностью:
 *  - Переключиться на другой аккаунт (с перезапуском приложения).
 *  - Удалить данные без возврата — с предупреждением о несданных показаниях.
 */

@JvmField
val dateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale("ru"))

/**
 * Picks the unit from fixed 1024-based thresholds, and zero or negative sizes show the "no data"
 * text instead of "0 Б". Kilobytes use integer division, so 1536 bytes shows as "1 КБ". Megabytes
 * keep one decimal, so 3145728 bytes gives 3145728 / 1024.0 / 1024.0 = 3.0 and shows "3.0 МБ".
 * Locale.US keeps the decimal separator a dot whatever the device locale.
 */
private fun formatBytes(bytes: Long): String = when {
    bytes <= 0 -> "нет данных"
    bytes < 1024 -> "$bytes Б"
    bytes < 1024 * 1024 -> "${bytes / 1024} КБ"
    else -> String.format(Locale.US, "%.1f МБ", bytes / 1024.0 / 1024.0)
}

/**
 * Entry composable for the screen. The model defaults to the Koin-provided AccountsViewModel, so
 * callers normally pass only the back callback.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun accountsScreen(
    onNavigateBack: () -> Unit,
    model: AccountsViewModel = koinViewModel(),    // ViewModel через Koin
) {
    // Both flows are collected as Compose state, so any new account list or loading flag from the
    // model recomposes the screen.
    val accounts by model.accounts.collectAsState()
    val isLoading by model.loading.collectAsState()
    // Account awaiting delete confirmation: null means no dialog is shown, and a non-null value
    // selects the account the dialog describes.
    var deletingItem by remember { mutableStateOf<UserDataManager.AccountInfo?>(null) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text("Аккаунты на устройстве", fontWeight = FontWeight.Bold)
                        // The count is taken from the current list, so it can read 0 while loading
                        // is still in progress.
                        Text(
                            "Контролёров: ${accounts.size}",
                            fontSize = 11.sp,
                            color = Color.White.copy(alpha = 0.8f),
                        )
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color(0xFF37474F),
                    titleContentColor = Color.White,
                    navigationIconContentColor = Color.White,
                    actionIconContentColor = Color.White,
                ),
            )
        },
    ) { padding ->
        Box(
            Modifier.fillMaxSize().padding(padding),
        ) {
            // Order matters here: loading is checked first, so the spinner replaces the empty-list
            // hint until loading ends.
            when {
                isLoading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                accounts.isEmpty() -> Text(
                    "Нет сохранённых контролёров.\nВойдите под контролёром — он появится здесь.",
                    modifier = Modifier.align(Alignment.Center).padding(32.dp),
                    color = Color.Gray,
                )
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Rows are keyed by fsbdvcode, so each row keeps its identity when the list
                    // changes. LazyColumn requires these keys to be unique, so two accounts with
                    // the same code would fail here.
                    items(
                        items = accounts,
                        key = { it.fsbdvcode },
                    ) { item ->
                        AccountRow(
                            item = item,
                            onActivate = {
                                if (item.fsbdvcode != MultiUserStore(model.appContext).getActiveFsbdvcode()) {
                                    // Runs only when the tapped account differs from the active
                                    // code in MultiUserStore, so tapping the current account does
                                    // nothing. The new code is stored before the restart so that
                                    // the restarted process starts as this controller.
                                    MultiUserStore(model.appContext).setActiveFsbdvcode(item.fsbdvcode)
                                    ProcessRestart.restart(model.appContext)
                                }
                            },
                            onRemove = { deletingItem = item },
                        )
                    }
                }
            }
        }
    }

    // Диалог подтверждения удаления данных контролёра
    deletingItem?.let { item ->
        AlertDialog(
            onDismissRequest = { deletingItem = null },
            title = { Text("Удалить данные?") },
            text = {
                Column {
                    // A blank label falls back to the code itself, so the heading never starts
                    // empty.
                    Text("${item.label.ifBlank { item.fsbdvcode }} (код ${item.fsbdvcode})")
                    Spacer(Modifier.height(8.dp))
                    // The size shown is the same sizeBytes figure as on the card, formatted by
                    // formatBytes.
                    Text(
                        "Будут безвозвратно удалены все локальные данные этого контролёра: база и фото (${formatBytes(item.sizeBytes)}).",
                        fontSize = 13.sp,
                    )
                    // Three cases for the unsent count: null means it could not be checked and
                    // gives an orange warning; a positive number gives a red warning with the
                    // count; zero adds no warning.
                    if (item.unsent == null) {
                        Spacer(Modifier.height(8.dp))
                        // Число несданных показаний неизвестно — отдельное предупреждение.
                        Text(
                            "⚠ Не удалось проверить несданные показания — убедитесь, что всё отправлено на сервер.",
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = Color(0xFFE65100),
                        )
                    } else if (item.unsent > 0) {
                        // In this branch unsent is known to be non-null, so the comparison with 0
                        // needs no null handling.
                        Spacer(Modifier.height(8.dp))
                        Text(
                            "⚠ Несданных показаний: ${item.unsent}. После удаления они будут потеряны!",
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold,
                            color = Color(0xFFD32F2F),
                        )
                    }
                }
            },
            icon = { Icon(Icons.Filled.Warning, null, tint = Color.Red) },
            confirmButton = {
                TextButton(
                    onClick = { model.deleteAccount(item); deletingItem = null },
                ) { Text("Удалить") }
            },
            dismissButton = {
                TextButton(onClick = { deletingItem = null }) { Text("Отмена") }
            },
        )
    }
}

/**
 * Card for one account with four parts: a header with the name, the code and an active badge; an
 * info line with size and last login; an optional unsent counter; and an action row. It only
 * reports taps through onActivate and onRemove, and the caller decides what they do.
 */
@Composable
internal fun AccountRow(
    item: UserDataManager.AccountInfo,
    onActivate: () -> Unit,
    onRemove: () -> Unit,
) {
    // Falls back to "Контролёр <code>" when the label is blank.
    val shown = item.label.ifBlank { "Контролёр ${item.fsbdvcode}" }

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Column(Modifier.fillMaxWidth().padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Filled.Person, null, tint = Color(0xFF1565C0))
                Spacer(Modifier.width(8.dp))
                // The weight makes the name column take the free width, pushing the badge to the
                // right edge.
                Column(Modifier.weight(1f)) {
                    Text(shown, fontWeight = FontWeight.SemiBold)
                    Text("Код: ${item.fsbdvcode}", fontSize = 12.sp, color = Color.Gray)
                }
                // The green "активный" pill appears only for the account flagged active.
                if (item.isActive) {
                    Row(
                        Modifier
                            .clip(RoundedCornerShape(50))
                            .background(Color(0xFF2E7D32).copy(alpha = 0.15f))
                            .padding(horizontal = 8.dp, vertical = 3.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(Icons.Filled.CheckCircle, null, modifier = Modifier.size(14.dp), tint = Color(0xFF2E7D32))
                        Spacer(Modifier.width(4.dp))
                        Text("активный", fontSize = 11.sp, color = Color(0xFF2E7D32), fontWeight = FontWeight.Bold)
                    }
                }
            }

            Spacer(Modifier.height(8.dp))
            Text(
                buildString {
                    append("Данные: ${formatBytes(item.sizeBytes)}")
                    // lastLogin is passed to Date(long), so it is treated as epoch milliseconds. A
                    // value of 0 or less leaves the login part out and shows only the size.
                    if (item.lastLogin > 0) append("  •  Вход: ${dateFormat.format(Date(item.lastLogin))}")
                },
                fontSize = 12.sp,
                color = Color.Gray,
            )

            // Счётчик несданных показаний — красный, если есть
            if (item.unsent != null && item.unsent > 0) {
                // The card shows the counter only when the count is known and positive. An unknown
                // count is flagged only in the delete dialog.
                Spacer(Modifier.height(4.dp))
                Text(
                    "Несданных показаний: ${item.unsent}",
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = Color(0xFFD32F2F),
                )
            }

            Spacer(Modifier.height(10.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The switch button is hidden for the active account, since switching to it would
                // do nothing.
                if (!item.isActive) {
                    // Переключиться на этот аккаунт
                    OutlinedButton(onClick = onActivate) { Text("Переключиться") }
                }
                // The weighted spacer pushes the delete icon or the status text to the right end
                // of the row.
                Spacer(Modifier.weight(1f))
                // deletable alone decides whether the delete icon appears. Otherwise the text
                // explains why: "Текущий контролёр" for the active account, or the current-period
                // notice for any other account.
                if (item.deletable) {
                    // Удалить данные этого контролёра без возврата
                    IconButton(onClick = onRemove) { Icon(Icons.Filled.Delete, null) }
                } else if (item.isActive) {
                    Text("Текущий контролёр", fontSize = 11.sp, color = Color.Gray)
                } else {
                    Text("Текущий период — удалить нельзя", fontSize = 11.sp, color = Color.Gray)
                }
            }
        }
    }
}
