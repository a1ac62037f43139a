/*
 * Shows the backup archives and drives every dialog around them from MutableState holders created
 * in BackupScreen. Those holders, together with the view model's backups, loading and message
 * flows, go to BackupScreenContent. That content fills both the top bar (called without arguments)
 * and the body (called with the scaffold padding). ArchiveCard, toggleSelection and the
 * BackupItemCard callbacks write back into the same holders. A tap or long press changes the
 * selection, the delete and restore actions set the targets that open the confirmation dialogs,
 * and the bottom bar acts on the selection. ServerReserveSheet loads the server copy itself
 * through injected repositories and reports the user's choice back through callbacks.
 */
package com.alnotec.mobile.ui.screens.backup

import android.content.Context
import android.os.Build
import android.os.Environment
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.backup.BackupScreenLambda
import app.backup.OpenStorageSettingsAction
import coil.ImageLoader
import com.alnotec.mobile.domain.model.BackupInfo
import com.alnotec.mobile.domain.repository.AuthRepository
import com.alnotec.mobile.domain.repository.PhotoRepository
import com.alnotec.mobile.domain.repository.SyncRepository
import com.alnotec.mobile.ui.components.ConfirmDialog
import okhttp3.OkHttpClient
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * Резервное копирование: архивы БД и полные (БД и фото) в Downloads/clientsprnarchmulti,
 * удаление, восстановление и копия на сервере.
 */
@Composable
fun BackupScreen(
    onNavigateBack: () -> Unit,
    onHelpClick: () -> Unit,
    viewModel: BackupViewModel = koinViewModel(),
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // These are kept as State objects, not values, so they can be handed on to the content below.
    val archives = viewModel.backups.collectAsState()
    val loading = viewModel.loading.collectAsState()
    val message by viewModel.message.collectAsState()
    val showServerSheet = remember { mutableStateOf(false) }
    // True while all-files access is still needed; ManageStorageObserver re-checks it on resume.
    val needsAllFilesAccess = remember { mutableStateOf(allFilesAccessMissing()) }
    // The selection is held as List<Any?>, so the bulk delete filters it back to BackupInfo
    // entries.
    val selectedItems = remember { mutableStateOf<List<Any?>>(emptyList()) }
    val selectionMode = remember { mutableStateOf(false) }
    val deleteTarget = remember { mutableStateOf<BackupInfo?>(null) }
    val restoreTarget = remember { mutableStateOf<BackupInfo?>(null) }

    // Keyed on Unit, so the list is loaded once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { viewModel.loadBackups() }
    DisposableEffect(lifecycleOwner) {
        // Keyed on the lifecycle owner: a new owner disposes the old effect and builds a new one
        // from BackupScreenLambda, with the same view model and access flag.
        BackupScreenLambda(lifecycleOwner, viewModel, needsAllFilesAccess)(this) as DisposableEffectResult
    }

    // Kept across recompositions per view model and context. It receives the state holders
    // themselves rather than their values, so later changes still reach it through them.
    val content = remember(viewModel, context) {
        BackupScreenContent(
            onNavigateBack, onHelpClick, viewModel, context, showServerSheet, archives, needsAllFilesAccess,
            loading, selectedItems, selectionMode, deleteTarget, restoreTarget,
        )
    }
    // The top bar is the no-argument call of the same content object, on a fixed blue background;
    // the body is its call with the padding.
    Scaffold(
        topBar = { Box(Modifier.background(Color(0xFF1565C0))) { content() } },
        bottomBar = {
            if (selectionMode.value) {
                // The bar exists only in selection mode and shows the count of selected entries.
                Surface(tonalElevation = 3.dp) {
                    Row(
                        Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 16.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text("Выбрано: ${selectedItems.value.size}", Modifier.weight(1f))
                        // Unlike a single delete, the bulk delete has no confirmation dialog; the
                        // selection is emptied and the mode ended right after the view model call.
                        TextButton(onClick = {
                            viewModel.deleteBackups(selectedItems.value.filterIsInstance<BackupInfo>())
                            selectedItems.value = emptyList()
                            selectionMode.value = false
                        }) { Text("Удалить") }
                        TextButton(onClick = {
                            selectedItems.value = emptyList()
                            selectionMode.value = false
                        }) { Text("Отмена") }
                    }
                }
            }
        },
    ) { padding -> content(padding) }

    // The target is cleared before deleting so the dialog closes at once; dismissing only clears
    // it.
    deleteTarget.value?.let { target ->
        ConfirmDialog(
            title = "Удалить архив?",
            text = target.fileName,
            onConfirm = { deleteTarget.value = null; viewModel.deleteBackups(listOf(target)) },
            onDismiss = { deleteTarget.value = null },
            confirmText = "Удалить",
        )
    }
    // Restore works on the archive's path, while the dialog shows its file name.
    restoreTarget.value?.let { target ->
        ConfirmDialog(
            title = "Восстановить из архива?",
            text = "Данные устройства будут заменены данными архива ${target.fileName}. " +
                "Перед этим будет сохранён снимок текущей БД.",
            onConfirm = { restoreTarget.value = null; viewModel.restoreBackup(target.path) },
            onDismiss = { restoreTarget.value = null },
            confirmText = "Восстановить",
        )
    }
    if (showServerSheet.value) {
        // Remembered only while the sheet is shown, so each opening gets a new lambda. Dismiss,
        // cancel and both actions share it, and the actions hide the sheet before calling the view
        // model.
        val hide = remember { { showServerSheet.value = false } }
        ServerReserveSheet(
            onDismiss = hide,
            onCancel = hide,
            onRestoreAll = { hide(); viewModel.restoreFromServer() },
            onMergeReadings = { hide(); viewModel.mergeReadingsFromServer() },
        )
    }
    // Both the outside tap and Ок go through clearMessage; the dialog shows as long as the flow
    // holds a text.
    message?.let { text ->
        AlertDialog(
            onDismissRequest = viewModel::clearMessage,
            confirmButton = { TextButton(onClick = viewModel::clearMessage) { Text("Ок") } },
            title = { Text("Резервное копирование") },
            text = { Text(text) },
        )
    }
}

/**
 * Below Android 11 (API 30) this is always false; from Android 11 on it is true until the app is
 * granted external storage manager status.
 */
private fun allFilesAccessMissing(): Boolean =
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()

/**
 * The server copy: the database snapshot's status and the reserved photos (thumbnails), with
 * restoring everything from it or only the readings the server has accepted.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ServerReserveSheet(
    onDismiss: () -> Unit,
    onCancel: () -> Unit,
    onRestoreAll: () -> Unit,
    onMergeReadings: () -> Unit,
) {
    val context = LocalContext.current
    val syncRepository = koinInject<SyncRepository>()
    val photoRepository = koinInject<PhotoRepository>()
    val authRepository = koinInject<AuthRepository>()
    val httpClient = koinInject<OkHttpClient>()
    // The thumbnails come from the API with the inspector's token.
    val imageLoader = remember(context) { ImageLoader.Builder(context).okHttpClient(httpClient).build() }
    // Starts as true, so the sheet shows loading before the first load runs.
    val isLoading = remember { mutableStateOf(true) }
    val dbStatus = remember { mutableStateOf("") }
    val photos = remember { mutableStateOf<List<String>>(emptyList()) }
    val promos = remember { mutableStateOf<List<String>>(emptyList()) }
    // Set through ServerReserveSheetContent; while true it shows the restore choice dialog below.
    val confirm = remember { mutableStateOf(false) }
    // Bumped by "Обновить" to load the server's contents again.
    val reload = remember { mutableStateOf(0) }
    // Keyed on the counter: each increment cancels a running load and starts
    // ServerReserveSheetLoad again, which fills the same holders.
    LaunchedEffect(reload.value) {
        ServerReserveSheetLoad(syncRepository, photoRepository, isLoading, authRepository, dbStatus, photos, promos).load()
    }
    // Built anew on each recomposition; it gets the holders and the reload callback that
    // increments the counter.
    val sheetContent = ServerReserveSheetContent(
        imageLoader, isLoading, dbStatus, photos, promos, confirm, onCancel, { reload.value++ },
    )
    ModalBottomSheet(onDismissRequest = onDismiss) {
        with(sheetContent) { Content() }
    }
    // The confirm button restores everything and the dismiss button merges only the readings. Both
    // hide the dialog first, while tapping outside closes it without either action.
    if (confirm.value) {
        AlertDialog(
            onDismissRequest = { confirm.value = false },
            title = { Text("Восстановить с сервера?") },
            text = {
                Text(
                    "«Восстановить всё» заменит БД устройства снимком с сервера и скачает фото, затем " +
                        "приложение перезапустится. «Только показания» допишет показания, принятые сервером."
                )
            },
            confirmButton = { TextButton(onClick = { confirm.value = false; onRestoreAll() }) { Text("Восстановить всё") } },
            dismissButton = { TextButton(onClick = { confirm.value = false; onMergeReadings() }) { Text("Только показания") } },
        )
    }
}

/** One archive in the list: tap selects it, a long press starts selecting several. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun ArchiveCard(
    item: BackupInfo,
    isSelected: Boolean,
    isSelectionMode: Boolean,
    onTap: () -> Unit,
    onLongPress: () -> Unit,
    deleteTarget: MutableState<BackupInfo?>,
    restoreTarget: MutableState<BackupInfo?>,
) {
    // The border appears only for a selected card in selection mode, while the tint marks
    // selection in either mode.
    Card(
        modifier = Modifier.fillMaxWidth().combinedClickable(onClick = onTap, onLongClick = onLongPress),
        shape = RoundedCornerShape(12.dp),
        border = if (isSelected && isSelectionMode) BorderStroke(2.dp, Color(0xFF1565C0)) else null,
        colors = CardDefaults.cardColors(
            containerColor = if (isSelected) Color(0xFF1565C0).copy(alpha = 0.08f) else MaterialTheme.colorScheme.surfaceVariant,
        ),
    ) {
        // The kind is taken from the file name and the match is case-sensitive: backup_full.zip
        // counts as full, while backup_FULL.zip does not.
        BackupItemCard(item.fileName.contains("full", false), item, deleteTarget, restoreTarget)(this)
    }
}

/** Adds the item to the selection or takes it out; an empty selection ends selection mode. */
internal fun toggleSelection(item: Any?, selectedItems: MutableState<List<Any?>>, selectionMode: MutableState<Boolean>) {
    // Membership decides the direction: [a, b] toggled with b becomes [a], and toggled with c
    // becomes [a, b, c]. Removal takes out the first equal entry.
    selectedItems.value = if (item in selectedItems.value) selectedItems.value - item else selectedItems.value + item
    // This only ends the mode; adding an item here never turns it on.
    if (selectedItems.value.isEmpty()) selectionMode.value = false
}

/** Shown while the app lacks all-files access: archives of earlier installs stay unseen without it. */
@Composable
internal fun AllFilesAccessBanner(onClick: () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
        shape = RoundedCornerShape(12.dp),
        color = Color(0xFFFFF3E0),
        onClick = onClick,
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Filled.Warning, contentDescription = null, tint = Color(0xFFE65100))
            Spacer(Modifier.width(10.dp))
            Text(
                "Нет доступа ко всем файлам: видны только архивы этого приложения. Нажмите, чтобы разрешить.",
                style = MaterialTheme.typography.bodySmall,
                color = Color(0xFF5D4037),
            )
        }
    }
}

/** The folder icon: the archive folder when all-files access is granted, else its settings page. */
internal fun openStorageSettings(context: Context) {
    // Access is checked again at each call rather than read from the screen's remembered flag:
    // mode 1 when access is missing, 0 when it is granted.
    OpenStorageSettingsAction(context, if (allFilesAccessMissing()) 1 else 0).invoke()
}

@Composable
internal fun NavigateBackIcon() {
    // The white tint matches the blue top bar behind these icons.
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад", tint = Color.White)
}

@Composable
internal fun CreateBackupLabel() {
    Text("БД", fontWeight = FontWeight.Bold)
}

@Composable
internal fun CreateFullBackupLabel() {
    Text("Полный", fontWeight = FontWeight.Bold)
}

@Composable
internal fun ExpandMenuIcon() {
    Icon(Icons.Filled.Cloud, contentDescription = "Копия на сервере", tint = Color.White)
}

@Composable
internal fun StorageSettingsIcon() {
    Icon(Icons.Filled.FolderOpen, contentDescription = "Папка архивов", tint = Color.White)
}

/** The kind of an archive next to its name. */
internal class BackupItemCardBadge(private val isFull: Boolean) {
    @Composable
    operator fun invoke() {
        // Full archives get the longer label and a different text colour; the colours are given as
        // packed ARGB longs.
        Text(
            if (isFull) "БД + фото" else "БД",
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            fontSize = 10.sp,
            color = if (isFull) Color(4281236786L) else Color(4279592384L),
        )
    }
}

internal class BackupItemCardDelete(
    private val backupInfo: BackupInfo,
    private val deleteTarget: MutableState<BackupInfo?>,
) : () -> Unit {
    /**
     * Setting the target opens the delete confirmation in BackupScreen.
     */
    override fun invoke() {
        deleteTarget.value = backupInfo
    }
}

internal class BackupItemCardRestore(
    private val backupInfo: BackupInfo,
    private val restoreTarget: MutableState<BackupInfo?>,
) : () -> Unit {
    /**
     * Setting the target opens the restore confirmation, which warns that device data will be
     * replaced.
     */
    override fun invoke() {
        restoreTarget.value = backupInfo
    }
}

/** The card around one row of [BackupItemCard]. */
internal class BackupItemCardContainer(
    private val isFull: Boolean,
    private val backupInfo: BackupInfo,
    private val deleteTarget: MutableState<BackupInfo?>,
    private val restoreTarget: MutableState<BackupInfo?>,
) {
    @Composable
    operator fun invoke() {
        // Unlike ArchiveCard, this card has no click handling and no selection colours; it only
        // frames the same row.
        Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp)) {
            BackupItemCard(isFull, backupInfo, deleteTarget, restoreTarget)(this)
        }
    }
}
