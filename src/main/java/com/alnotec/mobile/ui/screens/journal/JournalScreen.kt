/*
 * Shows the journal of saved readings and photos, with a search field. The typed query selects a
 * flow from JournalViewModel.rows, and its list feeds the event count and either the "no events"
 * text or the cards. Tapping a card stores its event id in selected. The dialog is shown for the
 * row in the current list with that id, and it loads the meter's present reading on its own. The
 * cards and the dialog share eventTitle and the one dateFormat.
 */
package com.alnotec.mobile.ui.screens.journal

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.journal.ui.JournalClearAction
import app.journal.ui.JournalListBuilder
import app.journal.ui.JournalQueryUpdater
import app.journal.ui.JournalRowClickAction
import com.alnotec.mobile.data.local.dao.JournalDisplayRow
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.koin.androidx.compose.koinViewModel

/**
 * The pattern is day.month.year hours:minutes on a 24-hour clock. SimpleDateFormat is not
 * thread-safe, so this shared instance is used from composition only.
 */
@JvmField
val dateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale("ru"))

/** Журнал съёма: события сохранения показаний и фото, поиск, карточка события по нажатию. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun JournalScreen(
    onNavigateBack: () -> Unit,
    viewModel: JournalViewModel = koinViewModel(),
) {
    val query = remember { mutableStateOf("") }
    // The id of the event whose card is open; null while none is.
    val selected = remember { mutableStateOf<Long?>(null) }
    // Keyed by the query, the flow is made anew only when the text changes. Collection starts from
    // an empty list, so "Событий нет" also shows until the first result arrives.
    val rows by remember(query.value) { viewModel.rows(query.value) }.collectAsState(emptyList())

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text("Журнал", fontWeight = FontWeight.Bold)
                        // Counts the rows matching the current query, which is all of them when
                        // the query is blank.
                        Text("Событий: ${rows.size}", fontSize = 11.sp, color = Color.White.copy(alpha = 0.8f))
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color(0xFF00838F),
                    titleContentColor = Color.White,
                    navigationIconContentColor = Color.White,
                ),
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The updater is given the state object, which never changes, so one remembered
            // instance serves every recomposition.
            OutlinedTextField(
                value = query.value,
                onValueChange = remember { JournalQueryUpdater(query) },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
                placeholder = { Text("Поиск: ЛС, счётчик, ФИО, адрес") },
                leadingIcon = { Icon(Icons.Filled.Search, null) },
                trailingIcon = {
                    if (query.value.isNotEmpty()) {
                        // The clear button exists only while there is text.
                        IconButton(onClick = remember { JournalClearAction(query, 0) }) {
                            Icon(Icons.Filled.Clear, contentDescription = "Очистить")
                        }
                    }
                },
                singleLine = true,
            )
            // Empty both when nothing in the journal matches and before the flow has emitted.
            if (rows.isEmpty()) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("Событий нет", color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            } else {
                // The builder is made anew for each new list and gets the selected state, through
                // which a card opens its event.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    content = remember(rows) { JournalListBuilder(rows, selected) },
                )
            }
        }
    }

    // Because the row is looked up in the current list, the dialog vanishes when a new query
    // filters its row out. selected keeps the id, so the dialog returns if the row does.
    rows.firstOrNull { it.id == selected.value }?.let { row ->
        JournalEventDialog(row, viewModel, remember { JournalClearAction(selected, 1) })
    }
}

/** What an event is, as the list and the card name it. */
private fun eventTitle(row: JournalDisplayRow): String = when (row.eventType) {
    "reading" -> "Показание ${row.currcount}" + if (row.prevcount >= 0) " (было ${row.prevcount})" else ""
    "photo" -> "Фото"
    else -> row.eventType
}

/** The card of one event and the current state of its meter. */
@Composable
private fun JournalEventDialog(row: JournalDisplayRow, viewModel: JournalViewModel, onDismiss: () -> Unit) {
    // produceState starts at null and restarts for each new event id; the lookup runs as a
    // coroutine, not during composition.
    val current by produceState<String?>(null, row.id) { value = viewModel.currentReading(row) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Закрыть") } },
        title = { Text(eventTitle(row)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // isProm tells an industrial subscriber from a population account, and it picks
                // the label for conscode.
                Text(if (row.isProm) "Пром · абонент ${row.conscode}" else "Население · ЛС ${row.conscode}")
                if (row.name.isNotBlank()) Text(row.name)
                if (row.adres.isNotBlank()) Text(row.adres)
                // The factory number is appended only when it is not blank.
                Text("Счётчик ${row.wcode}" + if (row.factnumb.isNotBlank()) " · зав. № ${row.factnumb}" else "")
                if (row.photoName.isNotBlank()) Text("Файл: ${row.photoName}", fontSize = 12.sp)
                // eventTime is taken as epoch milliseconds, which is what Date's constructor
                // expects.
                Text("${dateFormat.format(Date(row.eventTime))} · ${row.curruser}", fontSize = 12.sp)
                Text(if (row.synced) "Событие передано на сервер" else "Событие не передано на сервер", fontSize = 12.sp)
                Text(current ?: "Счётчика нет в списках", fontWeight = FontWeight.Medium)
            }
        },
    )
}

/** Row key: the mapped id of the row at the position. */
class JournalItemKey(
    private val key: (JournalDisplayRow) -> Any?,
    private val rows: List<JournalDisplayRow>,
) : (Int) -> Any {
    /**
     * The key function must give a non-null key for every row; a null throws a
     * NullPointerException here.
     */
    override fun invoke(index: Int): Any = key(rows[index])!!
}

/** Reading and photo events are laid out differently. */
class JournalItemContentType(private val rows: List<JournalDisplayRow>) : (Int) -> Any? {
    /**
     * Rows take their eventType as content type, so the lazy list reuses compositions only between
     * events of the same kind.
     */
    override fun invoke(index: Int): Any? = rows[index].eventType
}

/** One event in the list; a tap opens its card through [selected]. */
class JournalItemContent(
    private val rows: List<JournalDisplayRow>,
    private val selected: MutableState<Long?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within rows.
        val row = rows[index]
        // The action is remembered per row. It gets a lambda that sets selected to an id, which
        // makes JournalScreen open that event's dialog.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = remember(row) { JournalRowClickAction({ id: Long -> selected.value = id }, row) }),
        ) {
            Column(Modifier.padding(12.dp)) {
                Text(eventTitle(row), fontWeight = FontWeight.Bold)
                // Reads, for example, "ЛС 1234 · счётчик 56 · <name>"; the name part is left out
                // when blank.
                Text(
                    (if (row.isProm) "Пром ${row.conscode}" else "ЛС ${row.conscode}") + " · счётчик ${row.wcode}" +
                        if (row.name.isNotBlank()) " · ${row.name}" else "",
                    style = MaterialTheme.typography.bodySmall,
                )
                // Synced events get " · передано" after the time.
                Text(
                    dateFormat.format(Date(row.eventTime)) + if (row.synced) " · передано" else "",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}
