/*
 * Shows the meter list for one fsbdvcode, lets the user enter a reading for the selected item, and
 * starts photo capture or meter scanning for it. PromViewModel's uiState drives the list, the
 * selection, the messages and the send dialogs. The screen's own remembered flags control the
 * confirm dialogs, the snackbar and the two full-screen overlays. Voice commands and toolbar
 * buttons set the same flags, so both go through the same confirm dialogs. The precheck and
 * progress dialogs are not opened here: they appear whenever the view model's state carries a
 * value for them.
 */
package com.alnotec.mobile.ui.screens.prom

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material.icons.filled.DocumentScanner
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.alnotec.mobile.util.AppLogger
import com.alnotec.mobile.data.repository.PhotoRepositoryImpl
import com.alnotec.mobile.domain.model.Prom
import com.alnotec.mobile.domain.repository.PhotoRepository
import com.alnotec.mobile.domain.repository.SettingsRepository
import com.alnotec.mobile.ui.components.ConfirmDialog
import com.alnotec.mobile.ui.components.SendPrecheckDialog
import com.alnotec.mobile.ui.components.SendProgressDialog
import com.alnotec.mobile.ui.components.SnackbarType
import com.alnotec.mobile.ui.components.SprnSnackbar
import com.alnotec.mobile.ui.screens.velraren.VelraRenScreen
import com.alnotec.mobile.ui.screens.photo.MeterPhotoCaptureScreen
import com.alnotec.mobile.ui.theme.LocalContentAccents
import com.alnotec.mobile.ui.theme.LocalSubscriberRowColors
import com.alnotec.mobile.util.PhotoFiles
import com.alnotec.mobile.util.PhotoStamper
import com.alnotec.mobile.util.UserPaths
import com.alnotec.mobile.util.voice.VoiceController
import com.alnotec.mobile.util.voice.rememberVoiceInput
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import java.io.File
import java.util.Calendar
import java.util.Date

/** Height of a regular subscriber row. */
val PromRowHeight = 112.dp

/** Row height in dp, as the Java callbacks of this screen read it. */
@JvmField
val rowCardHeight: Float = PromRowHeight.value

/** Height of the expanded meter card. */
val PromMeterCardHeight = 158.dp

/**
 * Composes the list, the sticky reading panel, the snackbar and the dialogs. The overlays are
 * drawn after the Box, so they sit on top of everything else.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PromScreen(
    fsbdvcode: String,
    chiefname: String,
    onBack: () -> Unit,
    onFilter: () -> Unit,
    onPhoto: (Prom) -> Unit,
    onCardProm: (Prom) -> Unit,
    onCardWcount: ((Prom) -> Unit)? = null,
    onHelpClick: () -> Unit = {},
    filterSql: String? = null,
    onFilterConsumed: () -> Unit = {},
    viewModel: PromViewModel = koinViewModel()
) {
    // Each new uiState triggers recomposition. The effects below are keyed on single fields, so
    // they run only when those fields change.
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // The repository is used only to reach its context when building the photo directory.
    val photoRepo = koinInject<PhotoRepository>()
    val scope = rememberCoroutineScope()
    val scrollState = rememberLazyListState()
    val accents = LocalContentAccents.current
    var isSyncConfirmShown by remember { mutableStateOf(false) }
    var isSendConfirmShown by remember { mutableStateOf(false) }
    var warningMessage by remember { mutableStateOf<String?>(null) }
    var isSnackbarShown by remember { mutableStateOf(false) }
    var snackbarMessage by remember { mutableStateOf("") }
    var snackbarType by remember { mutableStateOf(SnackbarType.INFO) }
    // Target file for the next capture. The overlay is skipped while this is null.
    var photoCaptureFile by remember { mutableStateOf<File?>(null) }
    var photoCaptureStamp by remember { mutableStateOf<PhotoStamper.Stamp?>(null) }
    // Holds the wcode of the photographed item, so the photo is attached to that item even if the
    // selection changes during capture.
    var photoCaptureSubscr by remember { mutableIntStateOf(0) }
    var isPhotoCaptureShown by remember { mutableStateOf(false) }
    // When non-null, the meter scan overlay is open for this item.
    var velraRenLsk by remember { mutableStateOf<Prom?>(null) }

    // The overlay opens only when permission is granted. On denial the prepared file and stamp
    // stay set, but the overlay remains hidden.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        isPhotoCaptureShown = granted
    }

    // Sets the target wcode, the stamp and the file before opening the overlay, because the
    // overlay reads them once isPhotoCaptureShown turns true. For example, wcode 1201 with
    // consumption 35 gives stamp lines "Плат: 35" and "Код ВМ: 1201".
    fun startPhotoCapture(wcode: Int, plat: Int, date: Date) {
        photoCaptureSubscr = wcode
        photoCaptureStamp = PhotoStamper.Stamp(
            listOf("Плат: $plat", "Код ВМ: $wcode")
        )
        // The file name comes from PhotoFiles.fileName for the wcode and capture date, placed
        // under the submission directory.
        val baseDir = UserPaths.getSubmissionDir((photoRepo as PhotoRepositoryImpl).context, true)
        photoCaptureFile = File(baseDir, PhotoFiles.fileName(wcode, date))
        // If the camera permission is already held, the overlay opens at once. Otherwise the
        // launcher callback decides.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            isPhotoCaptureShown = true
        } else {
            permissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    // Re-runs init whenever either key changes. onFilterConsumed is called only after init has
    // received filterSql, so the caller can clear its filter afterwards.
    LaunchedEffect(fsbdvcode, filterSql) {
        viewModel.init(fsbdvcode, chiefname, filterSql)
        if (filterSql != null) {
            onFilterConsumed()
        }
    }

    // Voice commands for the whole screen
    val voiceController = koinInject<VoiceController>()
    // The listener is registered for the lifetime of this composition. onDispose removes it, so a
    // closed screen no longer reacts to voice commands.
    DisposableEffect(voiceController) {
        voiceController.setCommandListener { command ->
            viewModel.onVoiceCommand(
                command,
                onSync = { isSyncConfirmShown = true },
                onSend = { isSendConfirmShown = true },
                onPhoto = { prom -> startPhotoCapture(prom.wcode, promConsumption(prom), Date()) },
                onWarning = { warningMessage = it }
            )
        }
        onDispose { voiceController.setCommandListener(null) }
    }

    // Scroll to selected item
    LaunchedEffect(uiState.selectedProm?.wcode) {
        // The index is -1 when nothing is selected or the selected wcode is not in the current
        // items. In that case no scroll happens.
        val index = uiState.items.indexOfFirst { it.wcode == uiState.selectedProm?.wcode }
        if (index >= 0) {
            scrollState.animateScrollToItem(index)
        }
    }

    // The message is copied into local snackbar state and then cleared in the view model. Clearing
    // it means the same text arriving again changes the key and is shown again.
    LaunchedEffect(uiState.errorMessage) {
        val message = uiState.errorMessage
        if (message != null) {
            snackbarMessage = message
            snackbarType = SnackbarType.ERROR
            isSnackbarShown = true
            viewModel.clearErrorMessage()
        }
    }

    // Works the same way as error messages, but shows the snackbar in the success style.
    LaunchedEffect(uiState.infoMessage) {
        val message = uiState.infoMessage
        if (message != null) {
            snackbarMessage = message
            snackbarType = SnackbarType.SUCCESS
            isSnackbarShown = true
            viewModel.clearInfoMessage()
        }
    }

    // The Box lets the snackbar float above the Scaffold, 80dp up from the bottom so it clears the
    // reading panel.
    Box(modifier = Modifier.fillMaxSize()) {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text(text = uiState.title) },
                    navigationIcon = {
                        IconButton(onClick = onBack) {
                            Icon(Icons.Default.ArrowBack, contentDescription = null)
                        }
                    },
                    actions = {
                        IconButton(onClick = onFilter) {
                            Icon(Icons.Default.FilterList, contentDescription = null)
                        }
                        IconButton(onClick = onHelpClick) {
                            Icon(Icons.Default.CloudUpload, contentDescription = null)
                        }
                        IconButton(onClick = { isSyncConfirmShown = true }) {
                            Icon(Icons.Default.Refresh, contentDescription = null)
                        }
                        IconButton(onClick = { isSendConfirmShown = true }) {
                            Icon(Icons.Default.Send, contentDescription = null)
                        }
                    }
                )
            },
            bottomBar = {
                // Reading panel (sticky bottom)
                val selectedItem = uiState.selectedProm
                if (selectedItem != null) {
                    // The panel appears only while an item is selected. A negative newCurrcount
                    // means no reading has been entered, so the field starts empty. onCommit
                    // stores whatever commitReading returns, and a non-null result opens the
                    // warning dialog.
                    PromReadingPanel(
                        value = if (selectedItem.newCurrcount >= 0) selectedItem.newCurrcount.toString() else "",
                        wcode = selectedItem.wcode,
                        editable = selectedItem.editable,
                        showScan = true,
                        autoFocus = uiState.isEditing,
                        onCommit = { rawValue ->
                            warningMessage = viewModel.commitReading(rawValue)
                        },
                        onNext = { viewModel.selectNext() },
                        onScanClick = {
                            velraRenLsk = selectedItem
                        },
                        onPhotoClick = {
                            startPhotoCapture(selectedItem.wcode, promConsumption(selectedItem), Date())
                        }
                    )
                }
            }
        ) { innerPadding ->
            Column(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
                // Thin divider between the top bar and the list.
                HorizontalDivider(thickness = 0.5.dp, color = accents.divider)
                // Prom list
                LazyColumn(state = scrollState, modifier = Modifier.weight(1f)) {
                    // Items are keyed by wcode, so wcode must be unique within uiState.items,
                    // because LazyColumn rejects duplicate keys.
                    items(uiState.items, key = { it.wcode }) { item ->
                        val isActive = item.wcode == uiState.selectedProm?.wcode
                        // The selected item is drawn as the taller meter card. A click on it goes
                        // to onCardWcount if one was given; a click on any other row selects
                        // that row.
                        if (isActive) {
                            PromMeterCard(
                                prom = item,
                                isActive = true,
                                onClick = { onCardWcount?.invoke(item) },
                                onDoubleClick = { onCardProm(item) }
                            )
                        } else {
                            PromRowCard(
                                prom = item,
                                isActive = false,
                                onClick = { viewModel.selectItem(item) },
                                onDoubleClick = { onCardProm(item) }
                            )
                        }
                    }
                }
            }
        }

        // Snackbar
        SprnSnackbar(
            snackbarMessage,
            snackbarType,
            isSnackbarShown,
            onDismiss = { isSnackbarShown = false },
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 80.dp)
        )
    }

    // Confirming clears the dialog and calls confirmWarning. Dismissing only clears it, leaving
    // the view model unchanged.
    warningMessage?.let { message ->
        ConfirmDialog(
            "Предупреждение",
            message,
            { warningMessage = null; viewModel.confirmSaveReading() },
            { warningMessage = null }
        )
    }

    // Confirmation dialogs
    if (isSyncConfirmShown) {
        // Only confirmation starts loadFromSource. Both buttons close the dialog first.
        ConfirmDialog(
            "Обновление",
            "Загрузить данные с сервера?",
            { isSyncConfirmShown = false; viewModel.loadFromSource() },
            { isSyncConfirmShown = false }
        )
    }

    if (isSendConfirmShown) {
        // Only confirmation calls handleSend. Any later precheck or progress dialog comes from
        // uiState.
        ConfirmDialog(
            "Отправка",
            "Отправить показания?",
            { isSendConfirmShown = false; viewModel.handleSend() },
            { isSendConfirmShown = false }
        )
    }

    // Precheck dialog
    val precheck = uiState.sendPrecheck
    // Shown while uiState.sendPrecheck is non-null. Confirm leads to confirmAndSend and dismiss
    // leads to dismissPrecheck.
    if (precheck != null) {
        SendPrecheckDialog(
            precheck,
            { viewModel.confirmAndSend() },
            { viewModel.dismissPrecheck() }
        )
    }

    // Progress dialog
    val progress = uiState.sendProgress
    // Shown while uiState.sendProgress is non-null. Its two actions map to dismissSendProgress and
    // kickOutbox (send again).
    if (progress != null) {
        SendProgressDialog(
            progress,
            { viewModel.dismissSendProgress() },
            { viewModel.kickOutbox() }
        )
    }

    // Photo capture overlay
    if (isPhotoCaptureShown) {
        // With no prepared file the flag is reset, so an open request without a file closes itself
        // immediately.
        photoCaptureFile?.let { file ->
            MeterPhotoCaptureScreen(
                imageFile = file,
                onPhotoCaptured = {
                    isPhotoCaptureShown = false
                    scope.launch {
                        // attachPhoto suspends and returns the text shown in the snackbar. It
                        // receives the wcode saved when the capture started.
                        snackbarMessage = viewModel.attachPhoto(photoCaptureSubscr, file)
                        snackbarType = SnackbarType.INFO
                        isSnackbarShown = true
                    }
                },
                onBack = { isPhotoCaptureShown = false },
                stamp = photoCaptureStamp
            )
        } ?: run { isPhotoCaptureShown = false }
    }

    // Meter scan overlay
    velraRenLsk?.let { activeLsk ->
        VelraRenScreen(
            activeLsk.maxCurrcount.takeIf { it > 0 }?.toString(),
            activeLsk.factnumb.ifBlank { null },
            null,
            { value, rawText, _, _, _ ->
                velraRenLsk = null
                // A recognised value is placed into the input through setInput. The scanner passes
                // maxCurrcount as a hint only when it is positive, and factnumb only when it is
                // not blank.
                if (value != null) {
                    viewModel.setInput(value)
                }
                if (rawText != null) {
                    // The raw recognised text is saved in a coroutine, independently of whether a
                    // numeric value was found.
                    scope.launch { viewModel.saveScanResult(activeLsk, rawText) }
                }
                // The message depends only on whether a numeric value came back. For example,
                // value "1534" gives "Распознано: 1534" in success style; a null value gives the
                // info message.
                snackbarMessage = if (value != null) {
                    "Распознано: $value"
                } else {
                    "Сканер закрыт"
                }
                snackbarType = if (value != null) SnackbarType.SUCCESS else SnackbarType.INFO
                isSnackbarShown = false
                scope.launch { isSnackbarShown = true }
            },
            { velraRenLsk = null }
        )
    }
}

/**
 * The bottom input row for the selected meter. It holds its own text state, so typing does not
 * reach the view model until commit through IME Next or voice.
 */
@Composable
fun PromReadingPanel(
    value: String,
    wcode: Int,
    editable: Boolean,
    showScan: Boolean = false,
    autoFocus: Boolean,
    onCommit: (String) -> Unit,
    onNext: () -> Unit,
    onScanClick: () -> Unit,
    onPhotoClick: () -> Unit
) {
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    // Local editing state. It is reset only in the wcode-keyed effect below, so a new value for
    // the same wcode does not overwrite what the user is typing.
    var textValue by remember { mutableStateOf(TextFieldValue(value)) }
    val settingsRepository = koinInject<SettingsRepository>()
    // The settings flows start from false, false and "auto" until their first emission, so the
    // voice and scan buttons stay hidden until the settings load.
    val voiceEnabled by settingsRepository.voiceInputEnabled.collectAsState(false)
    val scanEnabled by settingsRepository.velraRenEnabled.collectAsState(false)
    val voiceLanguage = settingsRepository.voiceLanguage.collectAsState("auto").value
    // Rebuilt when either callback changes. A voice result puts the cursor at the end of the
    // spoken text, commits it and moves on, the same as pressing Next on the keyboard.
    val onVoiceResult: (String) -> Unit = remember(onCommit, onNext) {
        { spoken ->
            textValue = TextFieldValue(spoken, TextRange(spoken.length))
            onCommit(spoken)
            onNext()
        }
    }
    // The voice input is bound to the chosen language and to the callback above. It starts only
    // from the mic button.
    val voiceState = rememberVoiceInput(voiceLanguage, onVoiceResult)

    // Reset the field whenever another meter is selected
    LaunchedEffect(wcode) {
        // Selects the whole value so the first keystroke replaces it. For example, "1534" gets
        // selection 0 to 4.
        textValue = TextFieldValue(value, TextRange(0, value.length))
        // Focus and the keyboard are requested only when the item is editable and the screen is in
        // editing mode.
        if (editable && autoFocus) {
            focusRequester.requestFocus()
            keyboardController?.show()
        }
    }

    Surface(
        modifier = Modifier.fillMaxWidth(),
        tonalElevation = 6.dp,
        shadowElevation = 8.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A numeric keyboard with a Next action. Next commits the current text and then asks
            // the caller to advance.
            OutlinedTextField(
                value = textValue,
                onValueChange = { textValue = it },
                modifier = Modifier
                    .weight(1f)
                    .focusRequester(focusRequester),
                enabled = editable,
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Next),
                keyboardActions = KeyboardActions(onNext = {
                    onCommit(textValue.text)
                    onNext()
                })
            )
            // The mic button is shown only when voice input is enabled in settings, and it is
            // disabled for non-editable items.
            if (voiceEnabled) {
                IconButton(onClick = { voiceState.start() }, enabled = editable) {
                    Icon(Icons.Default.Mic, contentDescription = null)
                }
            }
            // The scan button needs both the caller's showScan flag and the scan setting to be on.
            if (showScan && scanEnabled) {
                IconButton(onClick = onScanClick, enabled = editable) {
                    Icon(Icons.Default.DocumentScanner, contentDescription = null)
                }
            }
            // The photo button stays enabled even for non-editable items.
            IconButton(onClick = onPhotoClick) {
                Icon(Icons.Default.PhotoCamera, contentDescription = null)
            }
        }
    }
}

/**
 * The expanded card for the selected item. It shows the meter number, the previous reading and any
 * newly entered reading.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PromMeterCard(
    prom: Prom,
    isActive: Boolean,
    fontSize: Float = 12f,
    onClick: () -> Unit,
    onDoubleClick: () -> Unit
) {
    // Sizes are derived from fontSize. The default of 12 gives a 14sp title and 12sp text.
    val titleSize = (fontSize + 2f).sp
    val textSize = fontSize.sp
    val smallSize = (fontSize - 1.5f).sp
    val accents = LocalContentAccents.current
    // The first matching case wins: the selected colour, then uploaded, then entered (newCurrcount
    // of zero or more), then the plain surface colour.
    val background = when {
        isActive -> accents.primary.copy(alpha = 0.14f)
        prom.isUploaded -> accents.highlight.copy(alpha = 0.12f)
        prom.newCurrcount >= 0 -> accents.warning.copy(alpha = 0.12f)
        else -> MaterialTheme.colorScheme.surface
    }
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(PromMeterCardHeight)
            .combinedClickable(onDoubleClick = onDoubleClick, onClick = onClick),
        color = background
    ) {
        // Number, factory number and volume, place and date set, the three readings and their dates.
        PromMeterCardContent(prom, accents, titleSize, textSize)
    }
    // The divider sits outside the Surface, so it adds to the card's fixed height.
    HorizontalDivider(thickness = 0.5.dp, color = accents.divider)
}

/**
 * A compact row for an unselected item. It shows a status strip, a photo icon when a photo exists,
 * and a lock icon once the item is no longer editable.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PromRowCard(
    prom: Prom,
    isActive: Boolean,
    fontSize: Float = 12f,
    onClick: () -> Unit,
    onDoubleClick: () -> Unit
) {
    // Each size has a floor. For example, fontSize 4 gives title 10 (8 raised to 10), subtitle 8
    // (5 raised), text 7 and small 6.
    val titleSize = (fontSize + 4f).coerceAtLeast(10f).sp
    val subtitleSize = (fontSize + 1f).coerceAtLeast(8f).sp
    val textSize = fontSize.coerceAtLeast(7f).sp
    val smallSize = (fontSize - 1.5f).coerceAtLeast(6f).sp
    val colors = LocalSubscriberRowColors.current
    val isVisited = prom.newCurrcount >= 0
    val isUploaded = prom.isUploaded
    val period = prom.period
    val maxLastdate = prom.maxLastdate
    // Last reading falls into the same month as the period
    var isCurrentPeriod = false
    // Compares year and month with Calendar in the default time zone. A period and a last reading
    // in the same month of the same year count as the current period.
    if (period != null && maxLastdate != null) {
        val periodCalendar = Calendar.getInstance().apply { time = period }
        val lastCalendar = Calendar.getInstance().apply { time = maxLastdate }
        if (periodCalendar.get(Calendar.YEAR) == lastCalendar.get(Calendar.YEAR) &&
            periodCalendar.get(Calendar.MONTH) == lastCalendar.get(Calendar.MONTH)
        ) {
            isCurrentPeriod = true
        }
    }
    val hasPhoto = prom.hasPhoto
    // A non-editable item is treated as already sent and gets the lock icon.
    val alreadySent = !prom.editable
    // An item counts as done if it is uploaded or its last reading is in the current period.
    // Otherwise it is entered or pending, depending on whether a new reading exists. Being
    // selected overrides all three.
    val background = when {
        isActive -> colors.selected
        !isUploaded && !isCurrentPeriod -> if (isVisited) colors.partial else colors.normal
        else -> colors.complete
    }
    val contentColor = colors.contentColorFor(background)
    // The status strip follows the same three states as the background. The selected state does
    // not change it.
    val statusColor = if (!isUploaded && !isCurrentPeriod) {
        if (isVisited) Color(0xFFFFA000) else Color(0xFFBDBDBD)
    } else {
        Color(0xFF43A047)
    }
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(PromRowHeight)
            .combinedClickable(onDoubleClick = onDoubleClick, onClick = onClick),
        color = background
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(end = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A 4dp full-height strip at the row's leading edge, painted with the status colour.
            Box(
                modifier = Modifier
                    .width(4.dp)
                    .fillMaxHeight()
                    .background(statusColor)
            )
            Spacer(modifier = Modifier.width(8.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(text = prom.factnumb, fontSize = titleSize, fontWeight = FontWeight.Bold, color = contentColor)
                Text(text = prom.wcode.toString(), fontSize = subtitleSize, color = contentColor)
                Text(text = prom.preCurrcount.toString(), fontSize = textSize, color = contentColor)
                // The new reading is listed only in the entered state. Done rows show just the
                // previous reading.
                if (isVisited && !isUploaded && !isCurrentPeriod) {
                    Text(text = prom.newCurrcount.toString(), fontSize = smallSize, color = contentColor)
                }
            }
            if (hasPhoto) {
                Icon(Icons.Default.PhotoCamera, contentDescription = null, tint = contentColor)
            }
            if (alreadySent) {
                Icon(Icons.Default.Lock, contentDescription = null, tint = contentColor)
            }
        }
    }
    HorizontalDivider(thickness = 0.5.dp, color = colors.divider)
}

/**
 * The reading box of the selected meter in its other form: the typed reading with OK (checks the
 * reading) and photo buttons; a tap on the box itself goes to [onBoxClick].
 */
@Composable
internal fun ReadingContent(
    reading: String,
    wcode: Int,
    editMode: Boolean,
    locked: Boolean,
    synced: Boolean,
    onReadingChange: (String) -> Unit,
    onOkClick: () -> Unit,
    onPhotoClick: () -> Unit,
    onBoxClick: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onBoxClick).padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        OutlinedTextField(
            value = reading,
            onValueChange = onReadingChange,
            modifier = Modifier.weight(1f),
            enabled = editMode && !locked,
            singleLine = true,
            label = { Text("№$wcode") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        )
        if (synced) {
            Icon(Icons.Default.CloudUpload, contentDescription = null)
        }
        Button(onClick = onOkClick, enabled = !locked, content = OkButtonText)
        Button(onClick = onPhotoClick, content = PhotoButtonIcon)
    }
}

/**
 * The system camera for [prom] with callbacks: [onLoading] before the file is made, then
 * [onLaunchCamera] once the camera is asked for, or [onError]; each gets the meter's wcode.
 */
@Suppress("UNCHECKED_CAST")
fun onPhotoClick(
    prom: Prom,
    photoRepository: PhotoRepository,
    context: Context,
    launcher: ManagedActivityResultLauncher<*, *>,
    onLaunchCamera: (Int) -> Unit,
    onError: (Int) -> Unit,
    onLoading: (Int) -> Unit,
) {
    onLoading(prom.wcode)
    try {
        val dir = UserPaths.getSubmissionDir((photoRepository as PhotoRepositoryImpl).context, true)
        val file = File(dir, PhotoFiles.fileName(prom.wcode, prom.period ?: Date()))
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        (launcher as ManagedActivityResultLauncher<Uri, Boolean>).launch(uri)
        onLaunchCamera(prom.wcode)
    } catch (e: Exception) {
        AppLogger.warn("Фото wcode=${prom.wcode}: ${e.message}", "Пром")
        onError(prom.wcode)
    }
}

/**
 * The system camera for meter [wcode]: the photo file is made under the prom submission folder
 * with PhotoFiles' name for [period], its content Uri kept in [photoUri] and handed to [launcher];
 * [photoIndex] keeps the meter. [busy] is set while the camera is open; a file that can't be made
 * sets [failed] instead.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun startPhotoCapture(
    photoRepository: PhotoRepository,
    context: Context,
    launcher: ManagedActivityResultLauncher<*, *>,
    photoIndex: MutableIntState,
    photoUri: MutableState<Uri?>,
    failed: MutableState<Boolean>,
    busy: MutableState<Boolean>,
    wcode: Int,
    nplat: Int,
    period: Date?,
) {
    photoIndex.intValue = wcode
    try {
        val dir = UserPaths.getSubmissionDir((photoRepository as PhotoRepositoryImpl).context, true)
        val file = File(dir, PhotoFiles.fileName(wcode, period ?: Date()))
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        photoUri.value = uri
        busy.value = true
        (launcher as ManagedActivityResultLauncher<Uri, Boolean>).launch(uri)
    } catch (e: Exception) {
        AppLogger.warn("Фото wcode=$wcode: ${e.message}", "Пром")
        failed.value = true
    }
}

/** Consumption since the previous reading, never negative. */
fun promConsumption(prom: Prom): Int {
    // Uses the new reading when one is entered, otherwise maxCurrcount, minus preCurrcount, with
    // negative results clamped to zero. For example, new 1534 with previous 1500 gives 34. With no
    // entry, max 1490 and previous 1500, the result of -10 becomes 0.
    val consumption = (if (prom.newCurrcount >= 0) prom.newCurrcount else prom.maxCurrcount) - prom.preCurrcount
    return if (consumption <= 0) 0 else consumption
}
