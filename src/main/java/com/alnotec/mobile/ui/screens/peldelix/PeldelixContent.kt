/*
 * Lays out the body of the statement screen. The caller owns all the state, passing in the view
 * model, PeldelixState and MutableStates; this code reads them and writes back the tab, warning,
 * error, photo and scan states. Tab 0 stacks a quick filter bar, a notice or the strip for the
 * current meter, a divider, either an empty placeholder or the subscriber list, the pager and,
 * when a meter is selected, the reading input panel. Tab 1 lists failed uploads, refreshed each
 * time the tab is entered. Tapping one switches to tab 0 and hands its wcode to
 * PeldelixListCallbacks. A progress overlay covers both tabs while processing.
 */
package com.alnotec.mobile.ui.screens.peldelix

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.DocumentScanner
import androidx.compose.material.icons.filled.FilterAltOff
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.NoPhotography
import androidx.compose.material.icons.filled.PeopleAlt
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.peldelix.PeldelixListCallbacks
import app.peldelix.PeldelixResultsList
import com.alnotec.mobile.domain.model.Pokaz
import com.alnotec.mobile.domain.model.Vedomost
import com.alnotec.mobile.domain.repository.PhotoRepository
import com.alnotec.mobile.domain.usecase.FailedUpload
import com.alnotec.mobile.domain.usecase.FailedUploadsUseCase
import com.alnotec.mobile.domain.usecase.ReadingValidation
import com.alnotec.mobile.ui.components.ProgressOverlay
import com.alnotec.mobile.ui.theme.ContentAccents
import com.alnotec.mobile.util.PhotoStamper
import com.alnotec.mobile.util.voice.VoiceInputState
import java.io.File
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Тело экрана ведомости: вкладки "Все" / "Неудачные"; на первой — быстрый поиск, прибор
 * выбранной строки, список абонентов, страницы и ввод показания, на второй — отклонённые
 * сервером показания (нажатие открывает прибор для исправления).
 */
@Composable
fun PeldelixContent(
    padding: PaddingValues,
    scope: CoroutineScope,
    failedUploadsUseCase: FailedUploadsUseCase,
    viewModel: PeldelixViewModel,
    accents: ContentAccents,
    state: PeldelixState,
    onCardWcount: (Pokaz) -> Unit,
    listState: LazyListState,
    onCardAbon: (Vedomost) -> Unit,
    photoRepository: PhotoRepository,
    context: Context,
    cameraPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    showQuickFilter: MutableState<Boolean>,
    selectedTab: MutableIntState,
    failedUploads: List<FailedUpload>,
    failedUploadsRefreshing: MutableState<Boolean>,
    warningMessage: MutableState<String?>,
    errorMessage: MutableState<String?>,
    photoPageIndex: MutableIntState,
    currentStamp: MutableState<PhotoStamper.Stamp?>,
    pendingPhotoFile: MutableState<File?>,
    showCamera: MutableState<Boolean>,
    scanMeter: MutableState<Pokaz?>,
) {
    // rememberUpdatedState keeps one State object whose value is replaced on each recomposition,
    // so content built once (the tabs, the meter strip, the row content) reads the newest state
    // and failed list instead of the ones captured when it was made.
    val uiState = rememberUpdatedState(state)
    val failedState = rememberUpdatedState(failedUploads)
    // Starts at 0 and survives recomposition; this composable only creates it and hands it to
    // PeldelixListCallbacks on each failed-item tap.
    val lastLoadedWcode = remember { mutableIntStateOf(0) }
    // The refreshing flag is raised before the suspend refresh and lowered after it, so the failed
    // tab can show loading while the request runs.
    val refreshFailed: () -> Unit = {
        scope.launch {
            failedUploadsRefreshing.value = true
            failedUploadsUseCase.refresh()
            failedUploadsRefreshing.value = false
        }
    }
    // Opening the failed tab asks the server for its current list.
    LaunchedEffect(selectedTab.intValue) {
        // Keyed on the tab index, so the refresh runs on every switch into tab 1 and on first
        // composition when tab 1 is already selected, but not on recompositions while it stays
        // selected.
        if (selectedTab.intValue == 1) refreshFailed()
    }
    // Tabs hide only while the quick filter bar is open and holds non-blank text; an open bar with
    // "  " keeps them.
    val hideTabs = showQuickFilter.value && state.quickFilterText.isNotBlank()
    Box(Modifier.fillMaxSize().padding(padding)) {
        Column(Modifier.fillMaxSize()) {
            if (!hideTabs) {
                TabRow(selectedTabIndex = selectedTab.intValue) { TabsRow(selectedTab, failedState) }
            }
            // When the tabs are hidden, this check also sends tab 1 to the list branch, so a quick
            // search always shows its results.
            if (selectedTab.intValue == 1 && !hideTabs) {
                FailedUploadsTab(
                    items = failedUploads,
                    loading = failedUploadsRefreshing.value,
                    onRetry = refreshFailed,
                    onItemClick = { failed ->
                        selectedTab.intValue = 0
                        PeldelixListCallbacks(viewModel, lastLoadedWcode)(failed.wcode)
                    },
                    modifier = Modifier.weight(1f),
                )
            } else {
                if (showQuickFilter.value) {
                    QuickFilterBar(
                        field = state.quickFilterField,
                        query = state.quickFilterText,
                        onFieldSelected = viewModel::setQuickFilterField,
                        onQueryChange = viewModel::setSearchText,
                        onClearQuery = viewModel::clearSearch,
                    )
                }
                // Empty counts only when nothing is loading or processing, so an empty list during
                // a load does not flash the no-data notices.
                val noItems = state.items.isEmpty() && !state.isLoading && !state.isProcessing
                val pokaz = state.currentPokaz
                // Order matters: the empty case wins, then a current meter with wcode 0 (a row
                // without a meter), then the meter strip; with rows but no current meter, nothing
                // is drawn here.
                when {
                    noItems -> Notice(accents.accent, Icons.Filled.Info,
                        if (state.query.isNotBlank()) "Нет данных по приборам учёта (по фильтру)" else "Нет данных по приборам учёта")
                    pokaz != null && pokaz.wcode == 0 -> Notice(accents.warning, Icons.Filled.NoPhotography, "Нет прибора учёта")
                    // The strip's height is capped at NoticeHeight plus 2 dp, so it takes no more
                    // room than a notice; tapping an item passes its pokaz to onCardWcount.
                    pokaz != null -> LazyColumn(
                        Modifier.heightIn(max = 2.dp + NoticeHeight),
                        content = PeldelixResultsList(uiState) { onCardWcount(it.pokaz) },
                    )
                }
                HorizontalDivider(thickness = 2.dp, color = accents.accent.copy(alpha = 0.3f))
                if (noItems) {
                    Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                        // The placeholder text depends on state.query, not on the quick filter
                        // text, so the hint to change the filter follows the same field as the
                        // notice above.
                        val hasFilter = state.query.isNotBlank()
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Icon(if (hasFilter) Icons.Filled.FilterAltOff else Icons.Filled.PeopleAlt, null, Modifier.size(48.dp), tint = Color.Gray)
                            Spacer(Modifier.height(8.dp))
                            Text(
                                if (hasFilter) "Нет данных в списке абонентов по фильтру" else "Нет данных в списке абонентов",
                                color = Color.Gray, fontSize = 15.sp, fontWeight = FontWeight.Bold
                            )
                            Text(
                                if (hasFilter) "Измените или сбросьте условия фильтра" else "Загрузите данные с сервера через «Обновить»",
                                color = Color.Gray, fontSize = 12.sp
                            )
                        }
                    }
                } else {
                    val rows = state.items
                    val rowContent = PeldelixRowItemContent(rows, uiState, viewModel, onCardAbon)
                    LazyColumn(Modifier.weight(1f).testTag("peldelix_list"), state = listState) {
                        // Rows are keyed by their key, so items and scroll position follow the
                        // data when rows move; keys must be unique within rows, since LazyColumn
                        // rejects duplicate keys.
                        items(rows.size, key = { rows[it].key }) { index -> with(rowContent) { content(index) } }
                    }
                }
                PagerControls(viewModel, uiState)
                // The panel exists only while a meter is current. Input is editable only when
                // wcode is non-zero and pokaz.editable is true, while scan and photo need only a
                // non-zero wcode. On submit, a Warning result goes to warningMessage, an Invalid
                // one to errorMessage, and any other result needs nothing here. The photo request
                // receives Date() taken at the moment of the tap.
                if (pokaz != null) {
                    ReadingInputPanel(
                        value = state.input,
                        selectionKey = state.selectedItem?.key.orEmpty(),
                        source = state.selectionSource,
                        editable = pokaz.wcode != 0 && pokaz.editable,
                        scanAvailable = pokaz.wcode != 0,
                        onValueChange = viewModel::setInput,
                        onSubmit = {
                            when (val result = viewModel.validateReading()) {
                                is ReadingValidation.Warning -> warningMessage.value = result.message
                                is ReadingValidation.Invalid -> errorMessage.value = result.message
                                else -> {}
                            }
                        },
                        onScan = { scanMeter.value = pokaz },
                        onPhoto = {
                            requestPhotoCapture(
                                photoRepository, context, cameraPermissionLauncher, photoPageIndex, currentStamp,
                                pendingPhotoFile, showCamera, pokaz.wcode, pokaz.conscode, Date()
                            )
                        },
                    )
                }
            }
        }
        // Declared last in the Box, so it is drawn above the whole column.
        ProgressOverlay(isVisible = state.isProcessing, text = state.progressText, detail = state.progressDetail)
    }
}

@Composable
private fun Notice(color: Color, icon: androidx.compose.ui.graphics.vector.ImageVector, text: String) {
    // Fixed at NoticeHeight with the colour at 15% alpha as background, while the icon and text
    // use the full colour.
    Box(
        Modifier.fillMaxWidth().height(NoticeHeight).background(color.copy(alpha = 0.15f)),
        contentAlignment = Alignment.Center,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, null, Modifier.size(24.dp), tint = color)
            Spacer(Modifier.width(8.dp))
            Text(text, color = color, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/** Поле показания с кнопками: голос, сканер, фото и сохранение. */
@Composable
internal fun ReadingInputPanelContent(
    scanAvailable: Boolean,
    onScan: () -> Unit,
    editable: Boolean,
    onPhoto: () -> Unit,
    voiceState: VoiceInputState,
    onSubmit: () -> Unit,
    focusRequester: FocusRequester,
    onValueChange: (String) -> Unit,
    scanButtonVisible: Boolean,
    voiceInputEnabled: Boolean,
    textState: MutableState<TextFieldValue>,
    source: SelectionSource,
) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // The field's TextFieldValue lives in the caller's textState, so the cursor and selection
        // survive recomposition. Each edit writes it back and forwards only the plain text to
        // onValueChange, and the keyboard's Done runs the same onSubmit as the Save button.
        OutlinedTextField(
            value = textState.value,
            onValueChange = {
                textState.value = it
                onValueChange(it.text)
            },
            modifier = Modifier.weight(1f).focusRequester(focusRequester).testTag("reading_input"),
            enabled = editable,
            singleLine = true,
            label = { ReadingInputPanelMeterText(editable) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { onSubmit() }),
        )
        // Shown only when voice input is enabled and the reading is editable. One tap stops while
        // listening and starts otherwise, and the icon is red while listening.
        if (voiceInputEnabled && editable) {
            IconButton(onClick = { if (voiceState.isListening) voiceState.onStop() else voiceState.start() }) {
                ReadingInputPanelMicIcon(if (voiceState.isListening) Color.Red else MaterialTheme.colorScheme.primary)
            }
        }
        // The scanner needs all three flags: the setting, a meter present and an editable reading.
        if (scanButtonVisible && scanAvailable && editable) {
            IconButton(onClick = onScan) { Icon(Icons.Filled.DocumentScanner, "Сканер показаний") }
        }
        // The photo button depends only on a meter being present, not on editability, so a locked
        // reading can still be photographed.
        IconButton(onClick = onPhoto, enabled = scanAvailable) { Icon(Icons.Filled.CameraAlt, "Фото прибора") }
        Button(onClick = onSubmit, enabled = editable) { Text("Сохранить") }
    }
}

/** Прибор строки item в полосе над списком; двойное нажатие открывает карточку прибора. */
@Composable
fun PeldelixResultRow(item: PeldelixItem, state: PeldelixState, onItemClick: (PeldelixItem) -> Unit) {
    // The selection flag compares keys, so it is false for every row when no item is selected;
    // only the second callback is wired, to onItemClick.
    MeterRow(item.pokaz, item.key == state.selectedItem?.key, state.rowMode, {}, { onItemClick(item) })
}
