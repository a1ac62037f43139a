/*
 * Renders the debtors screen from NePlatViewModel's uiState flow: a top bar, a snackbar, the list
 * body and a detail dialog, with every user action calling back into the view model, which
 * rewrites that state. The top bar has two modes, chosen by whether the selection set is empty.
 * With a selection it shows the count and the bulk close and clear actions; otherwise it shows the
 * title, help and server download. The notes text being edited lives in one MutableState created
 * here and shared by every card. NePlatCard keeps only whether its own editor is open, and reports
 * the text and a state id up through NePlatKvitItem, which picks the view model call.
 */
package com.alnotec.mobile.ui.screens.neplat

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alnotec.mobile.domain.model.NePlatKvit
import com.alnotec.mobile.ui.components.HelpIconButton
import org.koin.androidx.compose.koinViewModel

/**
 * Неплатившие: search, state chips, the list of debtors with notes and closing, a detail card.
 * onBack leaves the screen, onHelp opens its help article.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NePlatScreen(
    title: String,
    onBack: () -> Unit,
    onHelp: () -> Unit,
    viewModel: NePlatViewModel = koinViewModel(),
) {
    // Reads of state.value inside lambdas and child composables see the latest flow value at the
    // time they run, because the State object itself is passed down rather than a copied value.
    val state = viewModel.uiState.collectAsState()
    // The notes being edited; null while no editor is open.
    val notesState = remember { mutableStateOf<String?>(null) }
    val snackbar = remember { SnackbarHostState() }
    // An error takes priority over a success message: with error "x" and successMessage "y" the
    // snackbar shows "x", and clearMessages then wipes both.
    val message = state.value.error ?: state.value.successMessage
    // Keyed on the message text, so the effect runs again only when a different text appears; a
    // null message does nothing.
    LaunchedEffect(message) {
        if (message != null) {
            viewModel.clearMessages()
            snackbar.showSnackbar(message)
        }
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    val selected = state.value.selected
                    Text(if (selected.isEmpty()) title.ifEmpty { "Неплатившие" } else "Выбрано: ${selected.size}")
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад")
                    }
                },
                actions = {
                    if (state.value.selected.isNotEmpty()) {
                        // Every selected record is closed as solved; the view model then empties
                        // the selection, which switches the bar back to its normal actions.
                        IconButton(onClick = { viewModel.quickCloseSelected() }) {
                            Icon(Icons.Filled.DoneAll, contentDescription = "Закрыть выбранные")
                        }
                        IconButton(onClick = { viewModel.clearSelection() }) {
                            Icon(Icons.Filled.Close, contentDescription = "Отменить выбор")
                        }
                    } else {
                        HelpIconButton(onClick = onHelp)
                        // The button is enabled only while isSyncing is false.
                        IconButton(onClick = { viewModel.sync() }, enabled = !state.value.isSyncing) {
                            Icon(Icons.Filled.Refresh, contentDescription = "Загрузить с сервера")
                        }
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbar) },
    ) { padding ->
        NePlatScreenContent(padding, viewModel, state, notesState)
    }

    // getOrNull turns detailIndex -1 (the value set by dismissDetailDialog and by every filter
    // change) or any stale index into null, so no dialog appears; with three rows, detailIndex 3
    // also gives null.
    val detail = state.value.kvits.getOrNull(state.value.detailIndex)
    if (detail != null) {
        AlertDialog(
            onDismissRequest = { viewModel.dismissDetailDialog() },
            confirmButton = { TextButton(onClick = { viewModel.dismissDetailDialog() }) { Text("Закрыть") } },
            // Printing and the payments view have no backing code, so their chips do nothing.
            text = { DebtorCard(detail, {}, {}, {}) },
        )
    }
}

/** A state chip: its icon in the state's colour, filled while selected. */
@JvmName("StateFilterChip")
@Composable
fun StateFilterChip(
    label: String,
    selected: Boolean,
    icon: ImageVector,
    color: Color = MaterialTheme.colorScheme.primary,
    onClick: () -> Unit,
) {
    // The selected chip is filled with the state colour at 18% alpha instead of the theme's
    // default selected colour, so each state keeps its own tint.
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = { Text(label) },
        leadingIcon = { Icon(icon, contentDescription = null, tint = color, modifier = Modifier.size(18.dp)) },
        colors = FilterChipDefaults.filterChipColors(selectedContainerColor = color.copy(alpha = 0.18f)),
    )
}

/** One line of text in the given size (sp) and weight. */
@Composable
fun StyledText(text: String, fontSize: Int, fontWeight: FontWeight = FontWeight.Normal) {
    // Long names and addresses are cut to one line with an ellipsis instead of wrapping, which
    // keeps every card row at a single line's height.
    Text(text, fontSize = fontSize.sp, fontWeight = fontWeight, maxLines = 1, overflow = TextOverflow.Ellipsis)
}

/**
 * A debtor in the list. Tap opens the detail (or toggles the selection in selection mode), a long
 * press starts selection mode. "Замечания" opens the notes editor, whose text lives in [notes]
 * (null: closed); it saves the notes with the current state, or closes the record as in work (2)
 * or solved (0). "Закрыть" closes it as solved at once.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun NePlatCard(
    item: NePlatKvit,
    isSelected: Boolean,
    isSelectionMode: Boolean,
    notes: String?,
    onNotesChange: (String?) -> Unit,
    onClose: (String, Int) -> Unit,
    onToggleSelection: () -> Unit,
    onSelectionMode: () -> Unit,
    onShowDetail: () -> Unit,
    onLongPressMenu: () -> Unit,
    onQuickClose: () -> Unit,
) {
    // Only the open or closed flag is per card; the text being edited is the shared notes
    // parameter, so each editor starts from whatever onNotesChange last wrote.
    var editing by remember { mutableStateOf(false) }
    // Selection mode swaps the gestures: a tap toggles this row and a long press opens the detail;
    // otherwise a tap opens the detail and a long press starts selection with this row alone.
    Card(
        modifier = Modifier.fillMaxWidth().combinedClickable(
            onClick = if (isSelectionMode) onToggleSelection else onShowDetail,
            onLongClick = if (isSelectionMode) onLongPressMenu else onSelectionMode,
        ),
        colors = CardDefaults.cardColors(
            containerColor = if (isSelected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant,
        ),
    ) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            StyledText(item.consname, 16, FontWeight.SemiBold)
            StyledText(item.fullAddress, 14)
            StyledText("Л/счёт: ${item.conscode}   Долг: ${item.dolg + item.peni + item.dolgowm}", 14)
            // The notes line appears only when the notes contain a non-whitespace character.
            if (item.notes.isNotBlank()) StyledText("Замечания: ${item.notes}", 14)
            // Hidden in selection mode, so taps on the card go to selection and cannot start an
            // edit or a close.
            if (!isSelectionMode) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The shared text is seeded with the stored notes before the dialog opens, so
                    // the field starts from the saved value rather than from leftover text.
                    TextButton(onClick = { editing = true; onNotesChange(item.notes) }) { Text("Замечания") }
                    TextButton(onClick = onQuickClose) { Text("Закрыть") }
                }
            }
        }
    }
    if (editing) {
        // A null shared text shows as an empty field rather than failing.
        val text = notes ?: ""
        // finish reports the text and the chosen state, then closes this dialog and sets the
        // shared text back to null, the closed marker.
        val finish = { stateId: Int ->
            onClose(text, stateId)
            editing = false
            onNotesChange(null)
        }
        // Dismissing reports nothing, so the edit is dropped and the record stays unchanged.
        AlertDialog(
            onDismissRequest = { editing = false; onNotesChange(null) },
            title = { Text(item.consname) },
            text = {
                OutlinedTextField(value = text, onValueChange = onNotesChange, label = { Text("Замечания") })
            },
            confirmButton = {
                Row {
                    // Saving passes the record's current stateRow; NePlatKvitItem sends that case
                    // down a different path from the 2 and 0 buttons.
                    TextButton(onClick = { finish(item.stateRow) }) { Text("Сохранить") }
                    TextButton(onClick = { finish(2) }) { Text("В работу") }
                    TextButton(onClick = { finish(0) }) { Text("Решено") }
                }
            },
        )
    }
}

/** A list row of [NePlatActionHandler]'s list: notes kept in the same state are saved through it. */
@Composable
internal fun NePlatKvitItem(
    index: Int,
    kvit: NePlatKvit,
    viewModel: NePlatViewModel,
    state: State<NePlatUiState>,
    notesState: MutableState<String?>,
) {
    // Selection mode is on whenever any index is selected: with selected {1, 4}, every card is in
    // selection mode and only rows 1 and 4 are highlighted. On close, a state id equal to the
    // record's own stateRow goes through NePlatActionHandler, and any other id goes to
    // closeKvitWithNotes with this row's list index.
    NePlatCard(
        item = kvit,
        isSelected = index in state.value.selected,
        isSelectionMode = state.value.selected.isNotEmpty(),
        notes = notesState.value,
        onNotesChange = { notesState.value = it },
        onClose = { text, stateId ->
            if (stateId == kvit.stateRow) NePlatActionHandler(viewModel, kvit, notesState)(text)
            else viewModel.closeKvitWithNotes(index, text, stateId)
        },
        onToggleSelection = { viewModel.toggleSelection(index) },
        onSelectionMode = { viewModel.enterSelectionMode(index) },
        onShowDetail = { viewModel.showDetailDialog(index) },
        onLongPressMenu = { viewModel.showDetailDialog(index) },
        onQuickClose = { viewModel.quickClose(index) },
    )
}
