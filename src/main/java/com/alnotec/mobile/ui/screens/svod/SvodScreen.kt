/*
 * Draws the inspections summary held by SvodViewModel as a table of fixed-width cells. The header
 * row and every data row each have their own horizontalScroll driven by one ScrollState, so they
 * all move sideways together while the LazyColumn scrolls vertically. Column widths live in
 * headers, and SvodDataRow looks them up by cell position, so its cells and headers must keep the
 * same length and order. The opened row is an index held in the view model, while the refresh
 * question is a local flag. ItemKey, ItemContentType and ItemContent are function objects for the
 * lazy list's items.
 */
package com.alnotec.mobile.ui.screens.svod

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.dashboard.screen.ScreenActionRunner
import com.alnotec.mobile.domain.model.Proverka
import com.alnotec.mobile.ui.components.HelpIconButton
import org.koin.androidx.compose.koinViewModel
import svod.ProverkaWhcodeFunction
import svod.SvodListContent
import svod.SvodStateAction
import java.text.SimpleDateFormat
import java.util.Locale

/** Horizontal padding of the summary's sections. */
@get:JvmName("getContentPadding")
val contentPadding: Dp = 12.dp

/**
 * Свод СП: the inspections per ОВМ (whcode) as a table that scrolls sideways as a whole. A row
 * opens its details; from there the subscribers of that ОВМ open through onOpenWhcode.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SvodScreen(
    title: String,
    onBack: () -> Unit,
    onOpenWhcode: (Proverka) -> Unit,
    onHelp: () -> Unit,
    viewModel: SvodViewModel = koinViewModel(),
) {
    // State wrapper over the view model's StateFlow; each lambda that reads uiState.value
    // recomposes on its own when the state changes.
    val uiState = viewModel.uiState.collectAsState()
    // The one horizontal scroll position, shared by the header row here and, through
    // SvodListContent, by the data rows; a second state would let the header drift away from the
    // columns.
    val scrollState = rememberScrollState()
    // Shows the refresh dialog while true; the refresh button sets it and is disabled while
    // isLoading, so no second refresh can be asked for during a load.
    val confirmRefresh = remember { mutableStateOf(false) }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title.ifEmpty { "Свод СП" }) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад")
                    }
                },
                actions = {
                    HelpIconButton(onClick = onHelp)
                    IconButton(onClick = SvodStateAction(confirmRefresh, 0), enabled = !uiState.value.isLoading) {
                        Icon(Icons.Filled.Refresh, contentDescription = "Обновить")
                    }
                },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The count follows proverki, which keeps the last successful list after a failed
            // refresh.
            SectionTitle("Проверки по ОВМ: ${uiState.value.proverki.size}", contentPadding)
            // A message is shown above the table without hiding it, so rows from the previous load
            // stay visible under it.
            uiState.value.error?.let {
                Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(horizontal = contentPadding))
            }
            // Uses the same side padding as the data rows so that header cells start at the same x
            // as the cells below them.
            Row(Modifier.horizontalScroll(scrollState).padding(horizontal = contentPadding)) {
                // Headers are centred in the primary colour and may take two lines, so a long
                // label wraps inside its fixed width instead of widening the column.
                headers.forEach { (text, width) -> DataCell(text, width, MaterialTheme.colorScheme.primary, TextAlign.Center, 2) }
            }
            HorizontalDivider()
            Box(Modifier.fillMaxSize()) {
                // The view model goes in for expand toggles and onOpenWhcode for each row's
                // subscribers button.
                LazyColumn(Modifier.fillMaxSize(), content = SvodListContent(uiState, scrollState, viewModel, onOpenWhcode))
                // The spinner is drawn on top of the list, so the old rows stay visible during a
                // load.
                if (uiState.value.isLoading) CircularProgressIndicator(Modifier.align(Alignment.Center))
            }
        }
    }
    // The dialog sits outside the Scaffold but in the same composition, and shows whenever the
    // flag is true.
    if (confirmRefresh.value) {
        AlertDialog(
            onDismissRequest = SvodStateAction(confirmRefresh, 1),
            title = { Text("Обновить") },
            text = { Text("Загрузить свод с сервера?") },
            confirmButton = { TextButton(onClick = ScreenActionRunner(2, viewModel, confirmRefresh)) { Text("Да") } },
            dismissButton = { TextButton(onClick = SvodStateAction(confirmRefresh, 1)) { Text("Отмена") } },
        )
    }
}

/**
 * Column widths add up to 608 dp; with 12 dp padding on each side a row is 632 dp wide, wider than
 * most phone screens, hence the sideways scroll. Index 1 (address) is left-aligned and index 7
 * (loss %) is the one that gets tinted in SvodDataRow.
 */
private val headers = listOf(
    "ОВМ" to 56.dp, "Адрес" to 160.dp, "Абон." to 56.dp, "м³ ОВМ" to 64.dp,
    "ИВМ аб." to 64.dp, "ОВМ аб." to 64.dp, "Потери м³" to 72.dp, "Потери %" to 72.dp,
)

/** Closes the refresh question and loads the summary again. */
fun dismissAndRefresh(viewModel: SvodViewModel, dialogState: MutableState<Boolean>) {
    // The flag is cleared first so the dialog goes away on the next recomposition; refresh only
    // launches a coroutine and returns at once.
    dialogState.value = false
    viewModel.refresh()
}

/** A section heading with the given side padding. */
@JvmName("SectionTitle")
@Composable
fun SectionTitle(title: String, padding: Dp) {
    Text(
        title,
        modifier = Modifier.padding(horizontal = padding, vertical = 8.dp),
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.SemiBold,
    )
}

/** One cell of the table: fixed width, so the header and the rows line up. */
@JvmName("DataCell")
@Composable
fun DataCell(
    text: String,
    width: Dp,
    color: Color = Color.Unspecified,
    textAlign: TextAlign = TextAlign.End,
    maxLines: Int = 1,
) {
    // width comes before padding, so the 4 dp padding is taken from inside the given width and
    // each cell keeps exactly its column width; text that does not fit in maxLines ends in an
    // ellipsis.
    Text(
        text,
        modifier = Modifier.width(width).padding(4.dp),
        color = color,
        textAlign = textAlign,
        maxLines = maxLines,
        overflow = TextOverflow.Ellipsis,
        style = MaterialTheme.typography.bodySmall,
    )
}

/**
 * A row of the table; the opened row adds the ОВМ's readings, the local read count and a button to
 * its subscribers.
 */
@Composable
fun SvodDataRow(
    proverka: Proverka,
    index: Int,
    expanded: Boolean,
    count: Int,
    scrollState: ScrollState,
    onClick: () -> Unit,
    onOpenSubscribers: () -> Unit,
) {
    // Zebra striping by index: even rows are transparent and odd rows get surfaceVariant at 40%
    // alpha, so row 0 is plain and row 1 is tinted.
    val background = if (index % 2 == 0) Color.Transparent else MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f)
    Column(Modifier.fillMaxWidth().background(background).clickable(onClick = onClick)) {
        // Only the cell row scrolls sideways; the expanded details below it stay in place.
        Row(Modifier.horizontalScroll(scrollState).padding(horizontal = contentPadding)) {
            val cells = listOf(
                proverka.whcode.toString(), proverka.adres, proverka.kolab.toString(), proverka.m3.toString(),
                proverka.iwmAb.toString(), proverka.owmAb.toString(), proverka.poteriM3.toString(), "${proverka.poteri}%",
            )
            // headers[i] supplies the width, so a cell beyond the header count would throw. The
            // loss % cell (i == 7) turns red only when poteri is above 0; e.g. poteri 0 keeps the
            // default colour.
            cells.forEachIndexed { i, text ->
                DataCell(text, headers[i].second, if (i == 7 && proverka.poteri > 0) Color(0xFFD32F2F) else Color.Unspecified,
                    if (i == 1) TextAlign.Start else TextAlign.End)
            }
        }
        if (expanded) {
            // A missing last date shows as a dash; the formatter is built on each composition of
            // an expanded row.
            val date = proverka.maxLastdate?.let { SimpleDateFormat("dd.MM.yyyy", Locale("ru")).format(it) } ?: "—"
            Column(Modifier.padding(horizontal = contentPadding, vertical = 4.dp)) {
                Text("ОВМ: ${proverka.maxLastcount} → ${proverka.maxCurrcount} ($date)")
                Text("Норматив: ${proverka.normativ}, НРЦ аб.: ${proverka.nrcAb}, без ИПУ аб.: ${proverka.nrmAb}")
                Text("Пром: ИВМ ${proverka.iwmProm}, ОВМ ${proverka.owmProm}")
                // The read count comes from readCounts for this whcode, 0 when there is no entry.
                Text("Снято ИПУ: $count")
                TextButton(onClick = onOpenSubscribers) { Text("Абоненты ОВМ ${proverka.whcode}") }
            }
        }
        HorizontalDivider()
    }
}

/** The lazy list's key of a row: its whcode. */
class ItemKey(private val whcodeFunction: ProverkaWhcodeFunction, private val list: List<Proverka>) : (Int) -> Any {
    /**
     * Keys must be unique within a lazy list, so two rows that map to the same key would make the
     * list fail.
     */
    override fun invoke(index: Int): Any = whcodeFunction(index, list[index])
}

/** All rows are of one kind. */
class ItemContentType(private val list: List<Proverka>) : (Int) -> Any? {
    /**
     * The content type is the runtime class of the element, so elements of one class share
     * reusable compositions.
     */
    override fun invoke(index: Int): Any? = list[index]::class
}

/** The lazy list's row content (SvodListContent). */
class ItemContent(
    private val list: List<Proverka>,
    private val scrollState: ScrollState,
    private val viewModel: SvodViewModel,
    private val onItemClick: (Proverka) -> Unit,
    private val uiState: State<SvodUiState>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    /**
     * A row is expanded when its index equals expandedIndex. A successful refresh resets that to
     * -1, so a new list never opens a row at a shifted position. A whcode missing from readCounts
     * shows 0.
     */
    private val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val proverka = list[index]
        SvodDataRow(
            proverka, index, uiState.value.expandedIndex == index, uiState.value.readCounts[proverka.whcode] ?: 0,
            scrollState, { viewModel.toggleExpanded(index) }, { onItemClick(proverka) },
        )
    }

    // The compiled lambda is a ComposableLambda; a cast to a function type would check its arity.
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        (content as ComposableLambda).invoke(scope, index, composer, changed)
    }
}
