/*
 * Builds the app's main menu screen. It has a top bar with the app icon and an overflow menu, a
 * two-column grid of animated cards that pass each card's route to onNavigate, and a bottom bar
 * with two worker status strips and the user's name, subtitle and date. MainMenuScreen collects
 * flags from SettingsRepositoryImpl as Compose state and hands each one to a BackgroundWork setter
 * inside a keyed LaunchedEffect. Overflow actions set remembered flags that open the dialogs drawn
 * after the Scaffold. The update and compression jobs run on the composition's coroutine scope and
 * write their progress back into that state, while photo download state comes from the caller
 * through parameters and callbacks.
 */
@file:JvmName("MainMenuScreenKt")

package com.alnotec.mobile.ui.screens.menu

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.Toast
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Assessment
import androidx.compose.material.icons.filled.Business
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.MoneyOff
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.work.WorkManager
import com.alnotec.mobile.data.local.SprnDatabase
import com.alnotec.mobile.data.repository.SettingsRepositoryImpl
import com.alnotec.mobile.domain.repository.AuthRepository
import com.alnotec.mobile.domain.repository.SettingsRepository
import com.alnotec.mobile.domain.repository.SyncRepository
import com.alnotec.mobile.domain.usecase.AppUpdateUseCase
import com.alnotec.mobile.domain.usecase.ClearPrevPeriodUseCase
import com.alnotec.mobile.domain.usecase.CompressPeriodPhotosUseCase
import com.alnotec.mobile.domain.usecase.RepairPhotoPathUseCase
import com.alnotec.mobile.domain.usecase.RestoreFromServerUseCase
import com.alnotec.mobile.ui.components.ConfirmDialog
import com.alnotec.mobile.ui.components.ProgressDialog
import com.alnotec.mobile.ui.components.ResultDialog
import com.alnotec.mobile.util.AppRestart
import com.alnotec.mobile.work.BackgroundWork
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Photo download state is owned by the caller: downloadProgress, the counts, the message,
 * isDownloadingPhotos and downloadResult all arrive as parameters, and the screen only reports
 * user actions back through the callbacks. onRepair takes a callback of its own, which the caller
 * invokes with a message when the repair finishes. Update checks, update installs, photo
 * compression and the server restore are driven here instead, through use cases taken from Koin.
 */
@Composable
fun MainMenuScreen(
    userName: String,
    subtitle: String = "",
    date: Date? = null,
    onNavigate: (String) -> Unit,
    onLogout: () -> Unit,
    onClearData: () -> Unit,
    onRepair: ((String) -> Unit) -> Unit,
    onDownloadPhotos: () -> Unit,
    onCancelDownload: () -> Unit = {},
    onRepairReadings: () -> Unit,
    downloadProgress: Float = -1f,
    downloadedCount: Int = 0,
    downloadTotal: Int = 0,
    downloadMessage: String = "",
    isDownloadingPhotos: Boolean = false,
    downloadResult: String? = null,
    downloadResultIsError: Boolean = false,
    onDismissDownloadResult: () -> Unit = {}
) {
    // The list is built once per composition lifetime. Each MenuItem carries an icon, a title, the
    // route string handed to onNavigate, and two colours for the card's linear gradient. Its order
    // sets both the grid position and the stagger delay in AnimatedMenuCard, so the seventh entry,
    // "journal", starts animating last.
    val items = remember {
        listOf(
            MenuItem(Icons.Filled.People,     "Население",       "peldelix",     listOf(Color(0xFF1565C0), Color(0xFF42A5F5))),
            MenuItem(Icons.Filled.Assessment,  "Свод СП",         "svod",      listOf(Color(0xFF6A1B9A), Color(0xFFAB47BC))),
            MenuItem(Icons.Filled.Business,    "Пром",            "prom",      listOf(Color(0xFF0277BD), Color(0xFF4FC3F7))),
            MenuItem(Icons.Filled.MoneyOff,    "Неплатившие",     "neplat",    listOf(Color(0xFFE65100), Color(0xFFFF8A50))),
            MenuItem(Icons.Filled.Settings,    "Настройки",        "settings",  listOf(Color(0xFF455A64), Color(0xFF78909C))),
            MenuItem(Icons.Filled.Dashboard,   "Показатели",       "dashboard", listOf(Color(0xFF2E7D32), Color(0xFF66BB6A))),
            MenuItem(Icons.Filled.History,     "Журнал",           "journal",   listOf(Color(0xFF00838F), Color(0xFF4DD0E1)))
        )
    }

    // This scope is tied to the composition, so jobs launched from the dialogs below are cancelled
    // when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    val appUpdateUseCase = koinInject<AppUpdateUseCase>()
    val compressPeriodPhotosUseCase = koinInject<CompressPeriodPhotosUseCase>()
    val settingsRepository = koinInject<SettingsRepository>()
    val context = LocalContext.current
    // The cast is a precondition: the flows read below exist only on SettingsRepositoryImpl, so if
    // Koin binds any other SettingsRepository this line throws ClassCastException.
    val settingsRepositoryImpl = settingsRepository as SettingsRepositoryImpl

    // ── Background work settings ──────────────────
    val autoSyncEnabled by settingsRepositoryImpl.autoSyncEnabled.collectAsState(initial = false)
    // The effect reruns whenever its key changes. On first composition it runs with the initial
    // value false, and it runs again once the stored flag is emitted. The setters below therefore
    // can be called first with the collectAsState default and then with the persisted value.
    LaunchedEffect(autoSyncEnabled) {
        BackgroundWork.setAutoSync(context, autoSyncEnabled)
    }
    val autoUpdateEnabled by settingsRepositoryImpl.autoUpdateEnabled.collectAsState(initial = true)
    val autoUpdateIntervalHours by settingsRepositoryImpl.autoUpdateIntervalHours.collectAsState(initial = 6)
    // Both keys restart the effect, so changing either the enabled flag or the interval passes the
    // new pair to setAutoUpdate. The interval starts at 6 until the repository emits.
    LaunchedEffect(autoUpdateEnabled, autoUpdateIntervalHours) {
        BackgroundWork.setAutoUpdate(context, autoUpdateEnabled, autoUpdateIntervalHours)
    }
    val autoBackupEnabled by settingsRepositoryImpl.autoBackupEnabled.collectAsState(initial = true)
    LaunchedEffect(autoBackupEnabled) {
        BackgroundWork.setAutoBackup(context, autoBackupEnabled)
    }
    // The same pattern repeats for each flag: collect it with a default, then forward every
    // distinct value to its BackgroundWork setter.
    val autoLogCleanupEnabled by settingsRepositoryImpl.autoLogCleanupEnabled.collectAsState(initial = true)
    LaunchedEffect(autoLogCleanupEnabled) {
        BackgroundWork.setAutoLogCleanup(context, autoLogCleanupEnabled)
    }
    val autoPhotoCleanupEnabled by settingsRepositoryImpl.autoPhotoCleanupEnabled.collectAsState(initial = true)
    LaunchedEffect(autoPhotoCleanupEnabled) {
        BackgroundWork.setAutoPhotoCleanup(context, autoPhotoCleanupEnabled)
    }
    val autoHealthCheckEnabled by settingsRepositoryImpl.autoHealthCheckEnabled.collectAsState(initial = true)
    LaunchedEffect(autoHealthCheckEnabled) {
        BackgroundWork.setAutoHealthCheck(context, autoHealthCheckEnabled)
    }
    val journalSyncEnabled by settingsRepositoryImpl.journalSyncEnabled.collectAsState(initial = true)
    LaunchedEffect(journalSyncEnabled) {
        BackgroundWork.setJournalSync(context, journalSyncEnabled)
    }
    val failedUploadsCheckEnabled by settingsRepositoryImpl.failedUploadsCheckEnabled.collectAsState(initial = true)
    LaunchedEffect(failedUploadsCheckEnabled) {
        BackgroundWork.setFailedUploadsCheck(context, failedUploadsCheckEnabled)
    }

    // ── Previous period cleanup ───────────────────
    val autoClearPrevPeriod by settingsRepositoryImpl.autoClearPrevPeriod.collectAsState(initial = false)
    val authRepository = koinInject<AuthRepository>()
    val clearPrevPeriodUseCase = koinInject<ClearPrevPeriodUseCase>()
    // Runs when autoClearPrevPeriod turns true, which includes each entry into the menu while the
    // stored flag is true, because the collected state always starts at false. The call passes the
    // current user's fsbdvcode, or an empty string when getCurrentUser returns null.
    LaunchedEffect(autoClearPrevPeriod) {
        if (autoClearPrevPeriod && authRepository.isLoggedIn()) clearPrevPeriodUseCase.execute(authRepository.getCurrentUser()?.fsbdvcode.orEmpty())
    }

    // ── Restore from server ────────────────────────
    val syncRepository = koinInject<SyncRepository>()
    val localDb = koinInject<SprnDatabase>()
    val restoreFromServerUseCase = koinInject<RestoreFromServerUseCase>()
    // restoreProgress holds the text shown in the restore dialog, and restoringFromServer locks
    // that dialog while a restore runs.
    var showRestoreDialog by remember { mutableStateOf(false) }
    var restoreProgress by remember { mutableStateOf("") }
    var restoringFromServer by remember { mutableStateOf(false) }
    // Each entry into the menu queues the server reserve again, but not while the restore is
    // offered: it would send the empty database over the copy on offer. It is cancelled while the
    // offer shows and queued again once the offer is answered.
    val serverReserveEnabled by settingsRepositoryImpl.serverReserveEnabled.collectAsState(initial = true)
    LaunchedEffect(serverReserveEnabled, showRestoreDialog) {
        BackgroundWork.setServerReserve(context, serverReserveEnabled && !showRestoreDialog)
    }
    // Keyed on Unit, so this runs once each time the screen enters composition. The local checks
    // come first so hasServerData is reached only when the table is empty, the offer was not
    // declined, a token exists and the user is logged in.
    LaunchedEffect(Unit) {
        // LIMIT 1 is enough because only emptiness is tested: any single row means the local table
        // already has data.
        val existing = localDb.getPokazDao().findByRawQuery(SimpleSQLiteQuery("SELECT * FROM tblPokaz LIMIT 1"))
        if (existing.isEmpty() && !settingsRepositoryImpl.restoreDeclined.first() && settingsRepositoryImpl.authToken.first() != null &&
            authRepository.isLoggedIn() && syncRepository.hasServerData()
        ) {
            // Setting showRestoreDialog also restarts the server-reserve effect above with false,
            // which pauses that work while the offer is open.
            restoreProgress = "Локальная база пуста. Восстановить данные с сервера?"
            showRestoreDialog = true
        }
    }
    if (showRestoreDialog) {
        // While restoringFromServer is true, both buttons are disabled and outside taps are
        // ignored, so the dialog cannot close mid-restore. Choosing Cancel closes it and persists
        // restoreDeclined, which makes the entry check above skip the offer on later visits.
        AlertDialog(
            onDismissRequest = { if (!restoringFromServer) showRestoreDialog = false },
            confirmButton = {
                TextButton(
                    enabled = !restoringFromServer,
                    onClick = {
                        restoringFromServer = true
                        coroutineScope.launch {
                            // The dialog closes whether the restore succeeds or fails. The restore
                            // closed the database, so a success restarts the app, as the backups
                            // screen's restore does; a failure shows a Toast with the exception
                            // message or "Ошибка".
                            val result = runCatching {
                                val outcome = restoreFromServerUseCase.restoreAll()
                                // A returned Failure outcome is turned into an exception, so
                                // runCatching handles it the same way as a thrown error, and its
                                // message reaches the Toast.
                                if (outcome is RestoreFromServerUseCase.Outcome.Failure) throw IllegalStateException(outcome.message)
                            }
                            // Both flags are cleared before the result is handled, so the dialog
                            // is gone before the Toast appears or the app restarts.
                            restoringFromServer = false
                            showRestoreDialog = false
                            result.onFailure { e ->
                                Toast.makeText(context, e.message ?: "Ошибка", Toast.LENGTH_LONG).show()
                            }.onSuccess { AppRestart.restart(context.applicationContext) }
                        }
                    }
                ) { Text("Восстановить") }
            },
            dismissButton = {
                TextButton(
                    enabled = !restoringFromServer,
                    onClick = {
                        showRestoreDialog = false
                        coroutineScope.launch { settingsRepositoryImpl.setRestoreDeclined(true) }
                    }
                ) { Text("Отмена") }
            },
            icon = { Icon(Icons.Filled.CloudDownload, contentDescription = null) },
            title = { Text("Восстановление данных") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The text is the question set by the entry check; only the progress bar under
                    // it appears during the restore.
                    Text(restoreProgress)
                    if (restoringFromServer) LinearProgressIndicator(Modifier.fillMaxWidth())
                }
            }
        )
    }

    // ── Photo path auto-repair ─────────────────────
    val autoRepairPhotoPaths by settingsRepositoryImpl.autoRepairPhotoPaths.collectAsState(initial = false)
    val repairPhotoPathUseCase = koinInject<RepairPhotoPathUseCase>()
    // Runs once the stored flag arrives as true and the user is logged in. With the default of
    // false, nothing runs until then.
    LaunchedEffect(autoRepairPhotoPaths) {
        if (autoRepairPhotoPaths && authRepository.isLoggedIn()) repairPhotoPathUseCase()
    }

    // ── Background worker status ──────────────────
    val syncStatusFlow = remember {
        // Unique work with this name yields a list of WorkInfo. firstOrNull gives null when
        // nothing has been enqueued, and a null status keeps the sync strip in the bottom bar
        // hidden. The flow is remembered so recompositions reuse one subscription.
        WorkManager.getInstance(context).getWorkInfosForUniqueWorkFlow("auto_sync_data")
            .map { infos -> infos.firstOrNull()?.toSyncStatus() }
    }
    val syncWorkStatus by syncStatusFlow.collectAsState(initial = null)
    val appUpdateStatusFlow = remember {
        // The same mapping is used for the app-update worker. Its status feeds both the update
        // strip and the install prompt near the end of the screen.
        WorkManager.getInstance(context).getWorkInfosForUniqueWorkFlow("auto_app_update")
            .map { infos -> infos.firstOrNull()?.toAppUpdateStatus() }
    }
    val appUpdateWorkStatus by appUpdateStatusFlow.collectAsState(initial = null)

    // Timestamp of the downloaded update the user already dismissed
    var dismissedUpdateAt by remember { mutableStateOf(0L) }
    // Each of these booleans opens one dialog below. Menu items set them to true, and the dialog's
    // buttons set them back to false.
    var menuExpanded by remember { mutableStateOf(false) }
    var clearConfirm by remember { mutableStateOf(false) }
    var showFixPathDialog by remember { mutableStateOf(false) }
    var pathRepairMessage by remember { mutableStateOf<String?>(null) }
    var logoutConfirm by remember { mutableStateOf(false) }
    var downloadPhotosConfirm by remember { mutableStateOf(false) }
    var cancellingDownload by remember { mutableStateOf(false) }
    // Clears the cancelling flag once the caller reports the download has stopped, so the next
    // download's progress dialog starts with cancel available again.
    LaunchedEffect(isDownloadingPhotos) {
        if (!isDownloadingPhotos) cancellingDownload = false
    }

    // Update dialog state
    var checkingUpdate by remember { mutableStateOf(false) }
    // showUpdatePrompt and newVersionName are filled by a successful check. isUpdating and
    // updateDownloadProgress track downloadAndInstall. updateResult is shared by the check, the
    // download and the install for their messages.
    var showUpdatePrompt by remember { mutableStateOf(false) }
    var newVersionName by remember { mutableStateOf("") }
    var isUpdating by remember { mutableStateOf(false) }
    var updateDownloadProgress by remember { mutableStateOf(0f) }
    var updateResult by remember { mutableStateOf<String?>(null) }
    var updateResultIsError by remember { mutableStateOf(false) }

    // Photo compress dialog state
    var compressConfirm by remember { mutableStateOf(false) }
    // compressDonePhotos, compressTotalPhotos and compressCurrentFile are overwritten by every
    // progress callback from the use case. They are reset to 0, 0 and an empty name before each
    // run, so a new run never shows the last run's counts.
    var isCompressing by remember { mutableStateOf(false) }
    var compressDonePhotos by remember { mutableStateOf(0) }
    var compressTotalPhotos by remember { mutableStateOf(0) }
    var compressCurrentFile by remember { mutableStateOf("") }
    var compressResult by remember { mutableStateOf<String?>(null) }
    var compressResultIsError by remember { mutableStateOf(false) }

    // Application icon rendered into a 96x96 bitmap for the top bar
    val appIcon = remember(context) {
        val applicationIcon = context.packageManager.getApplicationIcon(context.applicationInfo)
        val bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Setting the bounds to the whole canvas scales the drawable to fill all 96 by 96 pixels
        // whatever its intrinsic size. The resulting ImageBitmap is shown at 40 dp in the top bar.
        applicationIcon.setBounds(0, 0, canvas.width, canvas.height)
        applicationIcon.draw(canvas)
        bitmap.asImageBitmap()
    }

    Scaffold(
        topBar = {
            Row(
                Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(appIcon, contentDescription = null, modifier = Modifier.size(40.dp))
                // The weighted spacer takes the remaining width, which pushes the overflow menu to
                // the far end of the bar.
                Spacer(Modifier.weight(1f))
                Box {
                    IconButton(onClick = { menuExpanded = true }) {
                        Icon(Icons.Filled.MoreVert, contentDescription = null)
                    }
                    // Each item closes the menu first and then either sets a dialog flag read
                    // after the Scaffold or calls a caller callback directly. "Исправить
                    // показания", "Резервные копии" and "Логи" go straight to the caller without a
                    // confirmation.
                    DropdownMenu(expanded = menuExpanded, onDismissRequest = { menuExpanded = false }) {
                        DropdownMenuItem(
                            text = { Text("Принять фото") },
                            onClick = { menuExpanded = false; downloadPhotosConfirm = true }
                        )
                        DropdownMenuItem(
                            text = { Text("Исправить путь до фото") },
                            onClick = { menuExpanded = false; showFixPathDialog = true }
                        )
                        DropdownMenuItem(
                            text = { Text("Сжатие фото") },
                            onClick = { menuExpanded = false; compressConfirm = true }
                        )
                        DropdownMenuItem(
                            text = { Text("Исправить показания") },
                            onClick = { menuExpanded = false; onRepairReadings() }
                        )
                        DropdownMenuItem(
                            text = { Text("Обновление ПО") },
                            onClick = {
                                menuExpanded = false
                                checkingUpdate = true
                                coroutineScope.launch {
                                    // The block yields the remote version only when an update is
                                    // available and null otherwise, and any check.error becomes an
                                    // exception. A non-null version opens the update prompt. Null
                                    // sets the "Установлена последняя версия" message, and a
                                    // failure sets an error message, "Ошибка" when the exception
                                    // has none.
                                    val result = runCatching {
                                        appUpdateUseCase.checkForUpdate().let { check ->
                                            check.error?.let { throw IllegalStateException(it) }
                                            check.remoteVersion.takeIf { check.isUpdateAvailable }
                                        }
                                    }
                                    // checkingUpdate is cleared before the result is read, so the
                                    // spinner dialog closes before the prompt or the result dialog
                                    // opens.
                                    checkingUpdate = false
                                    result.onSuccess { version ->
                                        if (version != null) {
                                            newVersionName = version
                                            showUpdatePrompt = true
                                        } else {
                                            updateResultIsError = false
                                            updateResult = "Установлена последняя версия"
                                        }
                                    }.onFailure { e ->
                                        updateResultIsError = true
                                        updateResult = e.message ?: "Ошибка"
                                    }
                                }
                            }
                        )
                        DropdownMenuItem(
                            text = { Text("Резервные копии") },
                            onClick = { menuExpanded = false; onNavigate("backup") }
                        )
                        DropdownMenuItem(
                            text = { Text("Логи") },
                            onClick = { menuExpanded = false; onNavigate("logs") }
                        )
                        DropdownMenuItem(
                            text = { Text("Очистка") },
                            onClick = { menuExpanded = false; clearConfirm = true }
                        )
                        DropdownMenuItem(
                            text = { Text("Выход") },
                            onClick = { menuExpanded = false; logoutConfirm = true }
                        )
                    }
                }
            }
        },
        bottomBar = {
            Column(
                Modifier.fillMaxWidth().navigationBarsPadding().padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // Each strip appears only after its worker has a status, so with no enqueued work
                // the bottom bar shows just the user lines.
                syncWorkStatus?.let { SyncProgressStrip(it) }
                appUpdateWorkStatus?.let { AppUpdateProgressStrip(it) }
                Text(userName, style = MaterialTheme.typography.titleSmall)
                if (subtitle.isNotBlank()) {
                    Text(subtitle, style = MaterialTheme.typography.bodySmall)
                }
                // The date is formatted as two-digit day, two-digit month and four-digit year,
                // separated by dots. The line is omitted when date is null.
                date?.let {
                    Text(
                        SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(it),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    ) { padding ->
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.padding(padding),
            contentPadding = PaddingValues(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The index is passed so that each card's entry animation is delayed by its position
            // in the list.
            itemsIndexed(items) { index, item ->
                AnimatedMenuCard(item, index) { onNavigate(item.route) }
            }
        }
    }

    // Dialogs
    if (showFixPathDialog) {
        // ConfirmDialog takes the title, message, confirm action, dismiss action and then the two
        // button labels. On confirm, the caller gets a callback that stores its message in
        // pathRepairMessage, which opens the result dialog below.
        ConfirmDialog(
            "Исправить путь до фото",
            "Проверить и исправить пути к локальным фотографиям?\n\nФото будут привязаны к приборам если файлы найдены на устройстве.",
            { showFixPathDialog = false; onRepair { message -> pathRepairMessage = message } },
            { showFixPathDialog = false },
            "Да",
            "Отмена"
        )
    }
    // The delegated state is copied to a local so the null check smart-casts it for ResultDialog.
    // The same reason applies to status and updateMessage further down.
    val repairMessage = pathRepairMessage
    if (repairMessage != null) {
        // Dismissing the result clears pathRepairMessage, which removes this dialog until the next
        // repair reports.
        ResultDialog("Исправить путь до фото", repairMessage, false, { pathRepairMessage = null })
    }
    if (clearConfirm) {
        ConfirmDialog(
            "Очистка",
            "Очистить все локальные данные?",
            { clearConfirm = false; onClearData() },
            { clearConfirm = false }
        )
    }
    if (logoutConfirm) {
        ConfirmDialog(
            "Выход",
            "Выйти из системы?",
            { logoutConfirm = false; onLogout() },
            { logoutConfirm = false }
        )
    }
    if (downloadPhotosConfirm) {
        ConfirmDialog(
            "Принять фото",
            "Начать прием фото из базы АСУ на планшет?",
            { downloadPhotosConfirm = false; onDownloadPhotos() },
            { downloadPhotosConfirm = false },
            "Да",
            "Нет"
        )
    }
    if (isDownloadingPhotos) {
        // Shows "Подготовка..." until the caller supplies a non-blank message.
        val message = if (downloadMessage.isNotBlank()) downloadMessage else "Подготовка..."
        // The cancel action marks cancellingDownload before notifying the caller, and that flag is
        // passed back into the dialog. It stays true until isDownloadingPhotos turns false.
        ProgressDialog(
            "Принять фото",
            message,
            downloadProgress,
            downloadedCount,
            downloadTotal,
            { cancellingDownload = true; onCancelDownload() },
            cancellingDownload
        )
    }
    // The result dialog closes only through the caller's onDismissDownloadResult, which is
    // expected to set downloadResult back to null. The title switches to "Ошибка" when
    // downloadResultIsError is set.
    if (downloadResult != null) {
        ResultDialog(
            if (downloadResultIsError) "Ошибка" else "Принять фото",
            downloadResult,
            downloadResultIsError,
            onDismissDownloadResult
        )
    }
    if (checkingUpdate) {
        // The dialog has no buttons and its dismiss request does nothing, so it stays on screen
        // until the check coroutine clears checkingUpdate.
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {},
            title = { Text("Обновление ПО") },
            text = { LinearProgressIndicator(Modifier.fillMaxWidth()) },
            shape = RoundedCornerShape(20.dp)
        )
    }
    if (showUpdatePrompt) {
        // currentVersion is read from the use case on each composition, while the new version is
        // the name stored by the check.
        val message = "Доступна новая версия: " + newVersionName + "\nТекущая: " + appUpdateUseCase.currentVersion +
            "\n\nПеред установкой будет автоматически сохранена резервная копия (БД + логи + фото текущего периода) в Download/clientsprnarchmulti. Продолжить?"
        ConfirmDialog(
            "Обновление ПО",
            message,
            {
                showUpdatePrompt = false
                isUpdating = true
                updateDownloadProgress = 0f
                // Progress arrives through the callback and drives the progress dialog below. On
                // success only isUpdating is cleared and no message is set; on failure the shared
                // result dialog shows the error.
                coroutineScope.launch {
                    val result = runCatching {
                        appUpdateUseCase.downloadAndInstall { progress -> updateDownloadProgress = progress }
                    }
                    isUpdating = false
                    result.onFailure { e ->
                        updateResultIsError = true
                        updateResult = e.message ?: "Ошибка"
                    }
                }
            },
            { showUpdatePrompt = false },
            "Обновить",
            "Отмена"
        )
    }
    if (isUpdating) {
        // The stage is inferred from progress alone. Below 0.05 the dialog reports the backup
        // step. At 0.42 it shows "Скачивание APK... 42%" and passes 42 of 100 as the count.
        val message = if (updateDownloadProgress < 0.05f) {
            "Создание резервной копии данных..."
        } else {
            "Скачивание APK... " + (updateDownloadProgress * 100).toInt() + "%"
        }
        // The dismiss action only clears isUpdating, which hides this dialog; the coroutine
        // launched above also clears it when it ends.
        ProgressDialog(
            "Обновление ПО",
            message,
            updateDownloadProgress,
            (updateDownloadProgress * 100).toInt(),
            100,
            { isUpdating = false }
        )
    }
    val status = appUpdateWorkStatus
    if (status != null) {
        // Offer installation of an update downloaded in the background, unless already dismissed
        val showInstallPrompt = status.stage == "done" && status.apkPath.isNotBlank() &&
            status.version.isNotBlank() && status.finishedAt != 0L && dismissedUpdateAt != status.finishedAt
        if (showInstallPrompt) {
            AlertDialog(
                onDismissRequest = { dismissedUpdateAt = status.finishedAt },
                confirmButton = {
                    TextButton(onClick = {
                        dismissedUpdateAt = status.finishedAt
                        coroutineScope.launch {
                            // dismissedUpdateAt is set before launching, so the prompt is already
                            // gone while install runs. A failure lands in the shared update result
                            // dialog.
                            runCatching { appUpdateUseCase.install(context, status.apkPath) }
                                .onFailure { e ->
                                    updateResultIsError = true
                                    updateResult = e.message ?: "Ошибка"
                                }
                        }
                    }) { Text("Установить") }
                },
                dismissButton = {
                    TextButton(onClick = { dismissedUpdateAt = status.finishedAt }) { Text("Отмена") }
                },
                title = { Text("Обновление ПО") },
                text = {
                    Text("Доступна новая версия: " + status.version + "\nТекущая: " + appUpdateUseCase.currentVersion)
                },
                shape = RoundedCornerShape(20.dp)
            )
        }
    }
    val updateMessage = updateResult
    // This dialog serves the check, download and install paths alike, and dismissing it sets
    // updateResult to null.
    if (updateMessage != null) {
        ResultDialog("Обновление ПО", updateMessage, updateResultIsError, { updateResult = null })
    }
    if (compressConfirm) {
        // The target size is collected only while the confirm dialog is shown, and it reads 150
        // until the repository emits.
        val targetSizeKb by settingsRepositoryImpl.photoTargetSizeKb.collectAsState(initial = 150)
        val message = "Все фото текущего периода в папках SPRN/Peldelix и SPRN/Prom будут сжаты под целевой размер из настроек (≤ " +
            targetSizeKb +
            " КБ). Файлы, уже укладывающиеся в лимит, будут пропущены. Операция необратима — исходники будут перезаписаны. Продолжить?"
        ConfirmDialog(
            "Сжать фото?",
            message,
            {
                compressConfirm = false
                isCompressing = true
                compressDonePhotos = 0
                compressTotalPhotos = 0
                compressCurrentFile = ""
                coroutineScope.launch {
                    val result = runCatching {
                        // The use case is invoked with a lambda of done count, total and file
                        // name, and each call overwrites the progress state shown below. The
                        // success value becomes the result message, and a failure becomes its
                        // message or "Ошибка", with compressResultIsError telling the result
                        // dialog which case applies.
                        compressPeriodPhotosUseCase { done, total, file ->
                            compressDonePhotos = done
                            compressTotalPhotos = total
                            compressCurrentFile = file
                        }
                    }
                    isCompressing = false
                    compressResultIsError = result.isFailure
                    compressResult = result.getOrElse { e -> e.message ?: "Ошибка" }
                }
            },
            { compressConfirm = false },
            "Сжать",
            "Отмена"
        )
    }
    if (isCompressing) {
        // When no total is known yet, -1 is passed as the progress. With 3 of 12 done, the
        // progress is 0.25.
        val progress = if (compressTotalPhotos > 0) compressDonePhotos.toFloat() / compressTotalPhotos else -1f
        val message = if (compressCurrentFile.isNotBlank()) "Файл: " + compressCurrentFile else "Подготовка..."
        // The cancel action is an empty lambda, so the dialog cannot stop the compression; it
        // disappears only when the coroutine clears isCompressing.
        ProgressDialog(
            "Сжатие фото",
            message,
            progress,
            compressDonePhotos,
            compressTotalPhotos,
            {}
        )
    }
    val compressMessage = compressResult
    if (compressMessage != null) {
        ResultDialog("Сжатие фото", compressMessage, compressResultIsError, { compressResult = null })
    }
}

/**
 * Draws one menu card with a staggered entry animation, scaling up from 0.7 and fading in from
 * transparent, plus a bouncy shrink while it is pressed.
 */
@Composable
fun AnimatedMenuCard(item: MenuItem, index: Int, onClick: () -> Unit) {
    var appeared by remember { mutableStateOf(false) }
    // The flag starts false and flips after the first composition. That change moves both
    // animation targets to 1, which is what starts the entry animation.
    LaunchedEffect(Unit) { appeared = true }

    // Each card waits index times 60 ms before animating for 400 ms. The card at index 6 starts at
    // 360 ms and settles at 760 ms.
    val scale by animateFloatAsState(
        targetValue = if (appeared) 1f else 0.7f,
        animationSpec = tween(400, delayMillis = index * 60, easing = FastOutSlowInEasing),
        label = "cardScale"
    )
    val alpha by animateFloatAsState(
        targetValue = if (appeared) 1f else 0f,
        animationSpec = tween(400, delayMillis = index * 60),
        label = "cardAlpha"
    )

    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // Pressing targets 0.92 with a medium-bouncy spring, so the card shrinks and springs back to 1
    // on release.
    val pressScale by animateFloatAsState(
        targetValue = if (isPressed) 0.92f else 1f,
        animationSpec = spring(dampingRatio = Spring.DampingRatioMediumBouncy),
        label = "pressScale"
    )

    // Entry scale and press scale are multiplied in the graphics layer; a fully appeared card
    // being pressed is drawn at 0.92. The clickable has no indication, so this scaling is the only
    // press feedback. The transparent container lets the gradient Box supply the card's colour.
    Card(
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent),
        modifier = Modifier
            .aspectRatio(1f)
            .graphicsLayer {
                scaleX = scale * pressScale
                scaleY = scale * pressScale
                this.alpha = alpha
            }
            .shadow(6.dp, RoundedCornerShape(20.dp))
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Brush.linearGradient(item.colors)),
            contentAlignment = Alignment.Center
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,
                modifier = Modifier.padding(10.dp)
            ) {
                // The title doubles as the icon's content description, and the text under it is
                // limited to two centred lines.
                Icon(item.icon, contentDescription = item.title, tint = Color.White, modifier = Modifier.size(36.dp))
                Spacer(Modifier.height(10.dp))
                Text(
                    item.title,
                    style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Black),
                    color = Color.White,
                    textAlign = TextAlign.Center,
                    lineHeight = 14.sp,
                    maxLines = 2
                )
            }
        }
    }
}

@Composable
fun SyncProgressStrip(status: SyncStatus) {
    Surface(
        color = Color(0x33FFFFFF),
        shape = RoundedCornerShape(8.dp),
        modifier = Modifier.fillMaxWidth(),
    ) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // when takes the first matching branch, so the PartialError case, which shows the
            // error count, must stay ahead of the general Error case that shows "Нет связи". Any
            // other status renders nothing inside the strip.
            when (status) {
                is SyncStatus.InProgress -> {
                    CircularProgressIndicator(Modifier.size(16.dp), color = Color.White, strokeWidth = 2.dp)
                    Text(
                        "Синхронизация… ${status.completed}/${status.total}",
                        style = MaterialTheme.typography.bodySmall,
                        color = Color.White
                    )
                }
                is SyncStatus.Success -> Text("✓ Данные отправлены", style = MaterialTheme.typography.bodySmall, color = Color(0xFF6BCB77))
                is SyncStatus.Error.PartialError -> Text(
                    "Ошибки: ${status.errorCount}",
                    style = MaterialTheme.typography.bodySmall,
                    color = Color(0xFFF28C28)
                )
                is SyncStatus.Error -> Text(
                    "Нет связи",
                    style = MaterialTheme.typography.bodySmall,
                    color = Color.White.copy(0.6f)
                )
                else -> {}
            }
        }
    }
}

// ── App Update progress ───────────────────────────────────────────────────────

@Composable
fun AppUpdateProgressStrip(status: AppUpdateStatus) {
    Surface(
        color = Color(0x33FFFFFF),
        shape = RoundedCornerShape(8.dp),
        modifier = Modifier.fillMaxWidth(),
    ) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The spinner shows for every stage except "done", while the version text is always
            // shown.
            if (status.stage != "done") {
                CircularProgressIndicator(Modifier.size(16.dp), color = Color.White, strokeWidth = 2.dp)
            }
            Text("Обновление ПО ${status.version}", style = MaterialTheme.typography.bodySmall, color = Color.White)
        }
    }
}
