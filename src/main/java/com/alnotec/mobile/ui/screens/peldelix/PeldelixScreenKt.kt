/*
 * Builds the meter-reading list screen and its helper composables. PeldelixScreen collects the
 * view model state and keeps dialog, camera, scanner, tab and snackbar flags as remembered
 * MutableStates. It hands the same state objects to the top bar, the content and the voice-command
 * registration, so any of them can raise a dialog that this function then renders. Photo capture
 * needs a fixed order of calls: requestPhotoCapture stores the page index, stamp and target file
 * before showCamera is set, and the capture screen reads them back. dialPhone opens the dialer for
 * a confirmed call request.
 */
@file:JvmName("PeldelixScreenKt")

package com.alnotec.mobile.ui.screens.peldelix

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.alnotec.mobile.data.repository.PhotoRepositoryImpl
import com.alnotec.mobile.data.repository.SettingsRepositoryImpl
import com.alnotec.mobile.domain.model.Pokaz
import com.alnotec.mobile.domain.model.Vedomost
import com.alnotec.mobile.domain.repository.PhotoRepository
import com.alnotec.mobile.domain.repository.SettingsRepository
import com.alnotec.mobile.domain.usecase.FailedUpload
import com.alnotec.mobile.domain.usecase.FailedUploadsUseCase
import com.alnotec.mobile.ui.components.ConfirmDialog
import com.alnotec.mobile.ui.components.ResultDialog
import com.alnotec.mobile.ui.components.SendPrecheckDialog
import com.alnotec.mobile.ui.components.SendProgressDialog
import com.alnotec.mobile.ui.components.SnackbarType
import com.alnotec.mobile.ui.components.SprnSnackbar
import com.alnotec.mobile.ui.screens.velraren.VelraRenScreen
import com.alnotec.mobile.ui.screens.photo.MeterPhotoCaptureScreen
import com.alnotec.mobile.ui.theme.ErrorColor
import com.alnotec.mobile.ui.theme.LocalContentAccents
import com.alnotec.mobile.ui.theme.LocalSubscriberRowColors
import com.alnotec.mobile.util.PhotoFiles
import com.alnotec.mobile.util.PhotoStamper
import com.alnotec.mobile.util.UserPaths
import com.alnotec.mobile.util.voice.VoiceController
import com.alnotec.mobile.util.voice.rememberVoiceInput
import app.peldelix.VoiceCommandRegistration
import java.io.File
import java.util.Date
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * Fixed row heights keep every list row the same size. SubscriberRow applies this value, and
 * SubscriberRowHeight exposes it as a plain float.
 */
val SUBSCRIBER_ROW_HEIGHT = 135.dp
/**
 * MeterRow uses this height and NoticeHeight aliases it, so changing it resizes both the meter row
 * and the notices.
 */
val METER_ROW_HEIGHT = 165.dp

/** Height of the notices shown in place of the meter row, so the list below keeps its place. */
val NoticeHeight = METER_ROW_HEIGHT

/** Subscriber row height in dp, as the Java callbacks of this screen read it. */
@JvmField
val SubscriberRowHeight: Float = SUBSCRIBER_ROW_HEIGHT.value

// ---------------------------------------------------------------------------
// Failed uploads tab — shows sends rejected by the server
// ---------------------------------------------------------------------------

@Composable
fun FailedUploadsTab(
    items: List<FailedUpload>,
    loading: Boolean,
    onRetry: () -> Unit,
    onItemClick: (FailedUpload) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The header surface holding the loading state and retry action always sits above either the
    // empty state or the list, even when there are no items.
    Column(modifier = modifier.fillMaxSize(), verticalArrangement = Arrangement.Top) {
        Surface(tonalElevation = 1.dp) {
            FailedUploadsTabContent(items = items, loading = loading, onRetry = onRetry)
        }
        // Only the item list decides which branch shows, not loading, so while a refresh runs with
        // no items the empty-state check mark is displayed.
        if (items.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(
                        Icons.Filled.CheckCircle, null, Modifier.size(48.dp),
                        tint = Color(0xFF4CAF50)
                    )
                    Spacer(Modifier.height(8.dp))
                    Text("Неудачных отправок нет", color = Color.Gray)
                }
            }
        } else {
            // No key is given, so rows are tracked by position. Each row's click passes its own
            // FailedUpload to onItemClick.
            LazyColumn(Modifier.fillMaxSize()) {
                items(items) { failed -> FailedUploadRow(failed) { onItemClick(failed) } }
            }
        }
    }
}

@Composable
fun FailedUploadRow(item: FailedUpload, onClick: () -> Unit) {
    // Read once so the icon, the badge, the reading and the error text all share one colour.
    val errorColor = ErrorColor
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        Icon(
            Icons.Filled.Warning, null, Modifier
                .size(20.dp)
                .padding(top = 2.dp),
            tint = errorColor
        )
        Spacer(Modifier.width(10.dp))
        // weight(1f) gives the text column all remaining width, which keeps the chevron pinned at
        // the end of the row.
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A blank title falls back to a dash, so the bold first line is never empty.
                Text(
                    if (item.title.isNotBlank()) item.title else "—",
                    fontWeight = FontWeight.Bold, fontSize = 14.sp,
                    modifier = Modifier.weight(1f),
                    maxLines = 1, overflow = TextOverflow.Ellipsis
                )
                Box(
                    Modifier
                        .clip(RoundedCornerShape(6.dp))
                        .background(errorColor.copy(alpha = 0.15f))
                        .padding(horizontal = 6.dp, vertical = 1.dp)
                ) {
                    Text(
                        "отклонено", fontSize = 10.sp, color = errorColor,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
            // The subtitle line is left out entirely when blank, so rows can differ in height.
            if (item.subtitle.isNotBlank()) {
                Text(
                    item.subtitle, fontSize = 12.sp, color = Color.Gray,
                    maxLines = 1, overflow = TextOverflow.Ellipsis
                )
            }
            Row(Modifier.padding(top = 4.dp)) {
                // The meter number is always shown, even when empty. The serial number only
                // appears when it is non-blank.
                Text("ПУ №${item.meterNumber}", fontSize = 12.sp, fontWeight = FontWeight.Bold)
                if (item.serialNumber.isNotBlank()) {
                    Spacer(Modifier.width(6.dp))
                    Text(
                        "Зав.№ ${item.serialNumber}", fontSize = 12.sp, color = Color.Gray
                    )
                }
                Spacer(Modifier.width(8.dp))
                Text(
                    "Показ.: ${item.reading}", fontSize = 12.sp, fontWeight = FontWeight.Bold,
                    color = errorColor,
                )
            }
            // The error line is always present. A blank server error shows a generic rejection
            // message instead.
            Text(
                if (item.serverError.isNotBlank()) "⚠ ${item.serverError}"
                else "⚠ Сервер отклонил без комментария",
                fontSize = 12.sp, color = errorColor, fontWeight = FontWeight.Medium,
                modifier = Modifier.padding(top = 4.dp)
            )
        }
        // Chevron hinting at the tap-action.
        Spacer(Modifier.width(8.dp))
        // Only this chevron carries a content description. The warning icon passes null.
        Icon(
            Icons.Filled.ChevronRight, "Исправить и переотправить",
            Modifier.size(22.dp).align(Alignment.CenterVertically), tint = errorColor.copy(alpha = 0.7f)
        )
    }
}

/**
 * Shrinks a single unwrapped line to fit its width, in 10% steps that stop at minTextSize. With
 * textSize 20sp and min 12sp the sizes go 18, 16.2, 14.58, 13.12, then 11.81 is clamped up to 12.
 * At 12 the check fails and the text is drawn, even if it still overflows, because overflow is
 * Visible.
 */
@Composable
@JvmName("AutoShrinkText")
fun AutoShrinkText(
    text: String,
    textSize: TextUnit,
    minTextSize: TextUnit,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontWeight: FontWeight? = null,
) {
    // The state is keyed on text only, so new text restarts at textSize. A changed textSize with
    // the same text keeps the shrunk size.
    var resolvedTextSize by remember(text) {
        mutableStateOf(textSize)
    }
    // isSized hides drawing until the size has settled, so the intermediate sizes are never shown.
    var isSized by remember(text) { mutableStateOf(false) }
    Text(
        text = text,
        softWrap = false,
        maxLines = 1,
        overflow = TextOverflow.Visible,
        onTextLayout = { result ->
            // Shrink step by step until the line fits or the minimum size is reached.
            if (result.didOverflowWidth && resolvedTextSize.value > minTextSize.value) {
                // Changing resolvedTextSize recomposes and lays the text out again, and that
                // layout calls onTextLayout again. This loop runs until the fit or minimum branch
                // sets isSized.
                resolvedTextSize = (resolvedTextSize.value * 0.9f).coerceAtLeast(minTextSize.value).sp
            } else {
                isSized = true
            }
        },
        color = color,
        fontWeight = fontWeight,
        fontSize = resolvedTextSize,
        modifier = modifier.drawWithContent {
            // Layout still reserves space while the text is hidden. Only the drawing is skipped.
            if (isSized) {
                drawContent()
            }
        }
    )
}

@Composable
fun MeterRow(
    meter: Pokaz,
    isSelected: Boolean,
    fontSize: Float = 12f,
    onClick: () -> Unit,
    onDoubleClick: () -> Unit
) {
    // Sizes derive from fontSize without any floor. With the default 12 they are label 14sp, body
    // 12sp and meter number 10.5sp.
    val labelFs = (2f + fontSize).sp
    val fs = fontSize.sp
    val meterNumberSize = (fontSize - 1.5f).sp
    val accents = LocalContentAccents.current

    // With onDoubleClick set, combinedClickable waits out the double-tap timeout before it fires
    // onClick, so single taps respond slightly later.
    val rowModifier = Modifier.fillMaxWidth().height(METER_ROW_HEIGHT).combinedClickable(
        onClick = onClick,
        onDoubleClick = onDoubleClick
    )

    // A selected row is tinted with the accent colour at 12% alpha. Otherwise it uses the surface
    // colour.
    Surface(
        modifier = rowModifier, color = if (isSelected) accents.primary.copy(alpha = 0.12f)
        else MaterialTheme.colorScheme.surface
    ) {
        // MeterRowLambda returns a composable lambda, and the trailing () invokes it immediately
        // inside the Surface.
        MeterRowLambda(
            meter,
            accents,
            labelFs,
            fs,
            meterNumberSize,
        )()
    }
}

@Composable
fun SubscriberRow(
    subscriber: Vedomost,
    meter: Pokaz,
    isSelected: Boolean,
    stage: Int,
    blocked: Int,
    fontSize: Float = 12f,
    onClick: () -> Unit,
    onDoubleClick: () -> Unit
) {
    // Each size has its own floor. With fontSize 12 they are 14, 12 and 10.5. With fontSize 4 they
    // are 8 (6 raised to 8), 7 (4 raised) and 6 (2.5 raised).
    val titleSize = (2f + fontSize).coerceAtLeast(8f).sp
    val fs = fontSize.coerceAtLeast(7f).sp
    val smallSize = (fontSize - 1.5f).coerceAtLeast(6f).sp
    // Dates before 2000-01-01 count as "not disconnected".
    val isOverdue = subscriber.dotkl != null && subscriber.dotkl.time > 946684800000L
    val colors = LocalSubscriberRowColors.current

    // The order of the branches sets priority: selected beats overdue, overdue beats complete,
    // complete beats partial. Stage 3 of blocked 3 is complete and stage 2 of 3 is partial.
    // Blocked 0 with stage 2 is also partial, because the complete branch needs blocked > 0.
    val bgColor = when {
        isSelected -> colors.selected

        isOverdue -> colors.overdue

        blocked > 0 && stage == blocked -> colors.complete

        stage > 0 -> colors.partial

        else -> colors.normal

    }
    // The text colour is derived from whichever background was chosen, so text stays readable on
    // every row state.
    val contentColor = colors.contentColorFor(bgColor)
    // Same order as the background but without the selection branch, so a selected row still shows
    // its overdue, complete or partial status colour.
    val statusColor = Color(
        when {
            isOverdue -> 0xFFFF69B4
            blocked > 0 && stage == blocked -> 0xFF43A047
            stage > 0 -> 0xFFFFA000
            else -> 0xFFBDBDBD
        }
    )
    // A wcode of 0 marks a subscriber without a meter. Such rows are never treated as locked,
    // whatever the editable flag says.
    val noMeter = meter.wcode == 0
    val isLocked = !noMeter && !meter.editable

    Surface(
        modifier = Modifier.fillMaxWidth()
            .height(SUBSCRIBER_ROW_HEIGHT)
            .combinedClickable(
                onClick = onClick,
                onDoubleClick = onDoubleClick,
            ), color = bgColor
    ) {
        PeldelixSubscriberRowContent(
            statusColor,
            meter,
            noMeter,
            isLocked,
            subscriber,
            contentColor,
            fs,
            smallSize,
            colors,
            titleSize,
            fontSize,
        )()
    }

    // The divider is drawn below the fixed-height Surface, so each subscriber entry takes 0.5dp
    // more than SUBSCRIBER_ROW_HEIGHT.
    HorizontalDivider(thickness = 0.5.dp, color = colors.divider)
}

@Composable
fun UnsentReadingsAlertDialog(
    onSend: () -> Unit,
    onExit: () -> Unit,
    onDismiss: () -> Unit
) {
    // Tapping outside or pressing back calls onDismiss, the same callback as Cancel. Exit and
    // Cancel share the dismiss slot as one row.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onSend) { Text("Отправить") }
        },
        dismissButton = {
            Row {
                TextButton(onClick = onExit) { Text("Выйти") }
                TextButton(onClick = onDismiss) { Text("Отмена") }
            }
        },
        icon = { Icon(Icons.Filled.Warning, null) },
        title = { Text("Неотправленные показания") },
        text = { Text("Отправить показания на сервер перед выходом?") },
    )
}

@Composable
fun QuickFilterBar(
    field: QuickFilterField,
    query: String,
    onFieldSelected: (QuickFilterField) -> Unit,
    onQueryChange: (String) -> Unit,
    onClearQuery: () -> Unit
) {
    // Only the dropdown's open state lives here. Field and query are hoisted to the caller through
    // the callbacks.
    val expanded = remember { mutableStateOf(false) }
    val accents = LocalContentAccents.current
    val outline = MaterialTheme.colorScheme.outline
    val shape = RoundedCornerShape(10.dp)
    Surface(tonalElevation = 2.dp, shadowElevation = 2.dp) {
        QuickFilterBarContent(
            accents = accents,
            shape = shape,
            border = outline,
            expanded = expanded,
            field = field,
            onFieldChange = onFieldSelected,
            query = query,
            onClear = onClearQuery,
            onQueryChange = onQueryChange,
        )
    }
}

@Composable
fun ReadingInputPanel(
    value: String,
    selectionKey: String,
    source: SelectionSource,
    editable: Boolean = true,
    scanAvailable: Boolean = false,
    onValueChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onScan: () -> Unit,
    onPhoto: () -> Unit,
) {
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    // Remembered without a key, so a later value argument does not replace the text. value is only
    // re-read by the selectionKey effect below.
    val textState = remember { mutableStateOf(TextFieldValue(value)) }
    // The cast reaches the implementation's flows. It throws ClassCastException if a different
    // SettingsRepository is bound.
    val settings = koinInject<SettingsRepository>() as SettingsRepositoryImpl
    // Until the flows emit, voice input is off, the language is "auto" and the scan button is
    // hidden.
    val voiceInputEnabled by settings.voiceInputEnabled.collectAsState(initial = false)
    val voiceLanguage by settings.voiceLanguage.collectAsState(initial = "auto")
    val scanButtonVisible by settings.velraRenEnabled.collectAsState(initial = false)
    // A recognised phrase is placed with the cursor at its end, reported through onValueChange,
    // and then submitted at once. One spoken value therefore saves without a tap, and the order
    // makes the value reach the caller before onSubmit.
    val voiceState = rememberVoiceInput(voiceLanguage) { text ->
        textState.value = TextFieldValue(text, TextRange(text.length))
        onValueChange(text)
        onSubmit()
    }
    // Runs whenever the selection key changes. For value "1234" the selection spans 0..4, so
    // typing replaces the old reading. Focus and the keyboard are requested only when the row is
    // editable.
    LaunchedEffect(selectionKey) {
        // A new selection starts with the whole value selected.
        textState.value = TextFieldValue(value, TextRange(0, value.length))
        if (editable) {
            focusRequester.requestFocus()
            keyboardController?.show()
        }
    }
    Surface(Modifier.fillMaxWidth(), tonalElevation = 8.dp, shadowElevation = 10.dp) {
        // Both scanAvailable (per meter) and scanButtonVisible (from settings) are passed on, and
        // the content decides how to combine them.
        ReadingInputPanelContent(
            scanAvailable = scanAvailable,
            onScan = onScan,
            editable = editable,
            onPhoto = onPhoto,
            voiceState = voiceState,
            onSubmit = onSubmit,
            focusRequester = focusRequester,
            onValueChange = onValueChange,
            scanButtonVisible = scanButtonVisible,
            voiceInputEnabled = voiceInputEnabled,
            textState = textState,
            source = source,
        )
    }
}

@Composable
fun PeldelixScreen(
    fsbdvcode: String,
    chiefname: String,
    onBack: () -> Unit,
    onFilter: () -> Unit,
    onPhoto: (Pokaz) -> Unit,
    onCardAbon: (Vedomost) -> Unit,
    onCardWcount: (Pokaz) -> Unit,
    onHelpClick: () -> Unit = {},
    query: String? = null,
    onQueryConsumed: () -> Unit = {},
    viewModel: PeldelixViewModel = koinViewModel(),
) {
    // The State object itself is passed to the top bar, while the delegated state is read in this
    // function.
    val uiState = viewModel.state.collectAsState()
    val state by uiState
    val context = LocalContext.current
    val photoRepository = koinInject<PhotoRepository>()
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    val accents = LocalContentAccents.current

    // warningMessage and errorMessage are shared with the voice registration and the content.
    // Setting either opens the matching dialog rendered further down.
    val warningMessage = remember { mutableStateOf<String?>(null) }

    val errorMessage = remember { mutableStateOf<String?>(null) }

    val showUpdateAlert = remember { mutableStateOf(false) }

    val showSendAlert = remember { mutableStateOf(false) }

    // Name and phone number of the pending call request.
    val callTarget = remember { mutableStateOf<Pair<String, String>?>(null) }

    // Set from the state message effect, photo saves and scan results, and cleared when the
    // snackbar is dismissed.
    var showSnackbar by remember { mutableStateOf(false) }

    var snackbarMessage by remember { mutableStateOf("") }

    var snackbarType by remember { mutableStateOf(SnackbarType.INFO) }

    // Photo-capture state: the file the camera writes to, the page index,
    // the watermark stamped onto the JPEG and the viewfinder visibility flag.
    val pendingPhotoFile = remember { mutableStateOf<File?>(null) }
    // Holds the vmCode of the meter being photographed. requestPhotoCapture writes it, and
    // savePhoto reads it after capture.
    val photoPageIndex = remember { mutableIntStateOf(0) }
    val currentStamp = remember { mutableStateOf<PhotoStamper.Stamp?>(null) }
    val showCamera = remember { mutableStateOf(false) }
    // A non-null meter opens the scanner overlay drawn at the end of this function.
    val scanMeter = remember { mutableStateOf<Pokaz?>(null) }
    // Tab index shared by the top bar and the content, so switching tabs in one updates the other.
    val selectedTab = remember { mutableIntStateOf(0) }
    val showQuickFilter = remember { mutableStateOf(false) }
    val failedUploadsUseCase = koinInject<FailedUploadsUseCase>()
    // Shows an empty list until the use case flow emits.
    val failedUploads by failedUploadsUseCase.uploads.collectAsState(initial = emptyList())
    val failedUploadsRefreshing = remember { mutableStateOf(false) }
    // On grant the viewfinder opens using the file already prepared. On denial nothing changes,
    // and pendingPhotoFile stays set.
    val cameraPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            showCamera.value = true
        }
    }

    // Reloads only when fsbdvcode or query changes. A new chiefname or onQueryConsumed on its own does
    // not trigger a load.
    LaunchedEffect(fsbdvcode, query) {
        // onQueryConsumed is handed to the view model so it can report when the incoming query has
        // been applied.
        viewModel.load(fsbdvcode, chiefname, query, onQueryConsumed)
    }

    val voiceController = koinInject<VoiceController>()
    // Keyed on the controller, so registration runs once per controller instance.
    // VoiceCommandRegistration returns a function of the DisposableEffectScope, called with this,
    // which supplies the required onDispose result.
    DisposableEffect(voiceController) {
        VoiceCommandRegistration(
            voiceController,
            viewModel,
            context,
            warningMessage,
            errorMessage,
            photoRepository,
            cameraPermissionLauncher,
            photoPageIndex,
            currentStamp,
            pendingPhotoFile,
            showCamera,
            callTarget,
            showUpdateAlert,
            showSendAlert,
        )(this)
    }

    // indexOf compares by equality. A selection missing from the current items gives -1, and the
    // list does not scroll.
    LaunchedEffect(state.selectedItem) {
        val index = state.items.indexOf(state.selectedItem)
        if (index >= 0) {
            listState.animateScrollToItem(index)
        }
    }

    // Clearing the message in the view model resets the key, so the same text sent again later
    // still changes the key and shows a new snackbar.
    LaunchedEffect(state.message) {
        val message = state.message
        if (!message.isNullOrBlank()) {
            snackbarMessage = message
            snackbarType = SnackbarType.INFO
            showSnackbar = true
            viewModel.clearMessage()
        }
    }

    // Leaving asks first while readings are unsent; the view model then sets goBack.
    BackHandler { viewModel.requestExit() }
    // When the view model sets goBack, either after the exit check or from the alert's Exit, the
    // screen calls onBack.
    LaunchedEffect(state.goBack) {
        if (state.goBack) onBack()
    }

    // The Box lets the snackbar overlay the bottom of the Scaffold.
    Box(Modifier.fillMaxSize()) {
        Scaffold(
            topBar = {
                PeldelixTopBar(
                    uiState,
                    viewModel::requestExit,
                    onHelpClick,
                    viewModel,
                    onFilter,
                    selectedTab,
                    showQuickFilter,
                    showUpdateAlert,
                    showSendAlert,
                )
            }
        ) { padding ->
            PeldelixContent(
                padding,
                scope,
                failedUploadsUseCase,
                viewModel,
                accents,
                state,
                onCardWcount,
                listState,
                onCardAbon,
                photoRepository,
                context,
                cameraPermissionLauncher,
                showQuickFilter,
                selectedTab,
                failedUploads,
                failedUploadsRefreshing,
                warningMessage,
                errorMessage,
                photoPageIndex,
                currentStamp,
                pendingPhotoFile,
                showCamera,
                scanMeter,
            )
        }
        SprnSnackbar(
            snackbarMessage,
            snackbarType,
            showSnackbar,
            onDismiss = { showSnackbar = false },
            modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 16.dp)
        )
    }

    // Unsent readings alert (shown when exiting if readings exist).
    if (state.showUnsentAlert) {
        // Send starts the send flow. Exit dismisses with goBack true, which reaches onBack through
        // the goBack effect. Cancel just closes the alert.
        UnsentReadingsAlertDialog(
            onSend = { viewModel.requestSendReadings() },
            onExit = { viewModel.dismissUnsentAlert(goBack = true) },
            onDismiss = { viewModel.dismissUnsentAlert(goBack = false) },
        )
    }

    // A warning can be overridden: confirming clears it and saves the reading anyway. The error
    // dialog below only offers closing.
    warningMessage.value?.let { message ->
        ConfirmDialog(
            "Предупреждение",
            message,
            {
                warningMessage.value = null
                viewModel.confirmSaveReading()
            },
            { warningMessage.value = null })
    }

    errorMessage.value?.let { message ->
        ResultDialog(
            "Ввод запрещён",
            message,
            true,
            { errorMessage.value = null }
        )
    }

    // Each flag is cleared before the view model call, so the dialog closes whatever the call
    // does.
    if (showUpdateAlert.value) {
        ConfirmDialog(
            "Обновление",
            "Загрузить данные с сервера?",
            {
                showUpdateAlert.value = false
                viewModel.syncFromServer()
            },
            { showUpdateAlert.value = false })
    }

    if (showSendAlert.value) {
        ConfirmDialog(
            "Отправка",
            "Отправить показания на сервер?",
            {
                showSendAlert.value = false
                viewModel.requestSendReadings()
            },
            { showSendAlert.value = false })
    }

    // The pair holds the name and phone number set by the voice commands.
    callTarget.value?.let { (name, phone) ->
        ConfirmDialog(
            "Звонок",
            "Позвонить: $name\n$phone?",
            {
                // The dialog is cleared before dialling. ACTION_DIAL only opens the dialer with the
                // number filled in; the call is not placed.
                callTarget.value = null
                dialPhone(context, phone)
            },
            { callTarget.value = null })
    }

    // Check before sending
    state.precheck?.let { precheck ->
        SendPrecheckDialog(
            precheck,
            { viewModel.confirmSend() },
            { viewModel.cancelSend() },
            state.sendComment.isNotBlank()
        )
    }

    // Send result
    state.sendProgress?.let { progress ->
        SendProgressDialog(
            progress,
            { viewModel.dismissSendProgress() },
            { viewModel.retrySend() })
    }

    // Meter photo screen; the stamp is written onto the saved JPEG
    if (showCamera.value) {
        // Without a prepared file the flag is reset, so the camera never stays requested without a
        // target file.
        val file = pendingPhotoFile.value
        if (file != null) {
            MeterPhotoCaptureScreen(
                file,
                { captured ->
                    showCamera.value = false
                    scope.launch {
                        // savePhoto suspends and uses the page index stored when the capture was
                        // requested. It runs in the composition scope, so it is cancelled if the
                        // screen leaves.
                        val message = viewModel.savePhoto(photoPageIndex.intValue, file, captured)
                        snackbarMessage = message
                        snackbarType = SnackbarType.INFO
                        showSnackbar = true
                    }
                },
                { showCamera.value = false },
                currentStamp.value
            )
        } else {
            // This also covers a permission grant arriving after the pending file was cleared.
            showCamera.value = false
        }
    }

    // Meter scanner
    val meterForScanner = scanMeter.value
    if (meterForScanner != null) {
        // Values of 0 or less become null, so the scanner gets no first reading. For example 1520
        // becomes "1520" and 0 becomes null. Blank factory numbers and marks are passed as null
        // too.
        val firstReading = meterForScanner
            .maxCurrcount
            .takeIf { it > 0 }
            ?.toString()
        val factoryNumber = meterForScanner.factnumb.takeIf { it.isNotBlank() }
        val mark = meterForScanner.tmark.takeIf { it.isNotBlank() }
        VelraRenScreen(
            firstReading,
            factoryNumber,
            mark,
            { reading, scannedNumber, scannedMark, scanned, confirmed ->
                scanMeter.value = null
                // The scanner closes first, then the result is applied and its message is shown as
                // a snackbar.
                scope.launch {
                    val message = viewModel.applyScan(
                        meterForScanner, reading, scannedNumber, scannedMark, scanned, confirmed
                    )
                    snackbarMessage = message
                    snackbarType = SnackbarType.INFO
                    showSnackbar = true
                }
            },
            { scanMeter.value = null },
        )
    }
}

/**
 * Sets the page index, stamp and target file before showCamera can turn true, because the capture
 * screen reads pendingPhotoFile and currentStamp as soon as it is shown.
 */
fun requestPhotoCapture(
    photoRepository: PhotoRepository,
    context: Context,
    cameraPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    photoPageIndex: MutableIntState,
    currentStamp: MutableState<PhotoStamper.Stamp?>,
    pendingPhotoFile: MutableState<File?>,
    showCamera: MutableState<Boolean>,
    vmCode: Int,
    accountNumber: Int,
    now: Date
) {
    // The meter's vmCode also serves as the photo page index passed to savePhoto.
    photoPageIndex.intValue = vmCode

    // Stamp: two short legend lines identifying the account and the meter.
    currentStamp.value = PhotoStamper.Stamp(
        listOf(
            "Л/счёт: $accountNumber",
            "Код ВМ: $vmCode",
        )
    )

    // The cast reaches the repository's context to locate the submission directory. It throws if
    // another PhotoRepository is bound.
    val dir = UserPaths.getSubmissionDir((photoRepository as PhotoRepositoryImpl).context, false)
    // The file name is built from vmCode and the capture time.
    pendingPhotoFile.value = File(dir, PhotoFiles.fileName(vmCode, now))

    // Ensure camera permission first; the launcher opens the viewfinder on grant.
    if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
        showCamera.value = true
    } else {
        // The grant result goes to the launcher callback in PeldelixScreen, which sets showCamera.
        cameraPermissionLauncher.launch(android.Manifest.permission.CAMERA)
    }
}

/**
 * Opens the dialer with [phone] filled in. Failures such as having no dialer app are swallowed.
 */
fun dialPhone(context: android.content.Context, phone: String) {
    try {
        val intent = android.content.Intent(
            android.content.Intent.ACTION_DIAL,
            android.net.Uri.parse("tel:$phone")
        )
        // NEW_TASK allows starting the dialer from a context that is not an Activity.
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
        // startActivity throws ActivityNotFoundException when no app handles ACTION_DIAL. The
        // catch below absorbs it, and then nothing opens.
        context.startActivity(intent)
    } catch (_: Exception) {
    }
}
