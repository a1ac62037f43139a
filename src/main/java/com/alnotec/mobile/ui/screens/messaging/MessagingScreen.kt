/*
 * Shows a three-tab messaging screen whose contents come entirely from MessagingViewModel.uiState:
 * the tab index in that state picks the tab highlight, whether the add button appears and which
 * list is drawn below the tabs. Data is requested once through loadData when the screen enters
 * composition, and results arrive only through the state flow. Tab clicks and contact actions go
 * straight back to the view model, which then publishes a new state. Each list composable is
 * stateless: it shows a centred placeholder for an empty list and otherwise a padded, keyed
 * LazyColumn of cards.
 */
package com.alnotec.mobile.ui.screens.messaging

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
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Article
import androidx.compose.material.icons.filled.CallMade
import androidx.compose.material.icons.filled.CallReceived
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.ContactPhone
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import org.koin.androidx.compose.koinViewModel

/**
 * Renders contact rows, or an icon and message when there are none; each row and all three
 * callbacks are handed to contactCard, so which gesture fires which callback is decided there.
 */
@Composable
fun ContactsList(list: List<ContactRowUi>, onSelect: (ContactRowUi) -> Unit, onDelete: (ContactRowUi) -> Unit, onOpen: (ContactRowUi) -> Unit) {
    if (list.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Icon(Icons.Filled.ContactPhone, null, Modifier.size(48.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(0.3f))
                Spacer(Modifier.height(8.dp))
                Text("Нет контактов", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
            }
        }
        // The early return keeps the empty placeholder and the LazyColumn from both being emitted
        // in the same frame.
        return
    }
    LazyColumn(contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Keying by id keeps each card's composition tied to its contact when rows are removed or
        // reordered, so ids must be unique within the list, since LazyColumn rejects duplicate
        // keys.
        items(list, key = { it.id }) { row ->
            contactCard(row, onSelect, onDelete, onOpen)
        }
    }
}

@Composable
fun HistoryList(list: List<MessageRowUi>) {
    if (list.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text("Нет истории", color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        return
    }
    LazyColumn(contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        items(list, key = { it.id }) { row ->
            val c = if (row.isSent) Color(0xFF06D6A0) else Color(0xFF4361EE)
            Surface(Modifier.fillMaxWidth(), RoundedCornerShape(12.dp), MaterialTheme.colorScheme.surface, tonalElevation = 1.dp) {
                Row {
                    // The stripe has a fixed 60dp height rather than matching the row, and only
                    // its left corners are rounded to follow the card's 12dp shape.
                    Box(Modifier.width(4.dp).height(60.dp).background(c, RoundedCornerShape(topStart = 12.dp, bottomStart = 12.dp)))
                    // weight(1f) gives the text all the width left after the stripe and icon,
                    // which keeps the icon pinned to the right edge.
                    Column(Modifier.padding(10.dp).weight(1f)) {
                        // Message text is cut to two lines, so long messages are never shown in
                        // full here.
                        Text(row.text, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurface, maxLines = 2)
                        Text(row.time, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant.copy(0.5f))
                    }
                    Icon(if (row.isSent) Icons.Filled.CallMade else Icons.Filled.CallReceived, null, Modifier.size(28.dp).align(Alignment.CenterVertically), tint = c)
                }
            }
        }
    }
}

@Composable
fun TemplatesList(list: List<TemplateRowUi>) {
    if (list.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text("Нет шаблонов", color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        return
    }
    LazyColumn(contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        items(list, key = { it.id }) { row ->
            Surface(Modifier.fillMaxWidth(), RoundedCornerShape(12.dp), MaterialTheme.colorScheme.surface, tonalElevation = 1.dp) {
                Column(Modifier.fillMaxWidth().padding(12.dp)) {
                    Text(row.name, style = MaterialTheme.typography.titleSmall, color = MaterialTheme.colorScheme.onSurface)
                    Spacer(Modifier.height(4.dp))
                    // Template content is likewise limited to two lines; the name above it has no
                    // line limit.
                    Text(row.content, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurface, maxLines = 2)
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MessagingScreen(onBack: () -> Unit, onAddContact: () -> Unit, model: MessagingViewModel = koinViewModel()) {
    // collectAsState recomposes the screen on every new state emission, so all reads of uiState
    // below reflect the latest value.
    val uiState by model.uiState.collectAsState()
    val ctx = LocalContext.current
    // The Unit key runs loadData only when this screen enters composition, not on recomposition;
    // leaving and re-entering composition triggers it again.
    LaunchedEffect(Unit) {
        model.loadData()
    }

    // Accent colour of each tab
    val gc = listOf(Color(0xFF00838F), Color(0xFF6A1B9A), Color(0xFF455A64))

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Сообщения") },
                navigationIcon = { IconButton(onBack) { Icon(Icons.Filled.ArrowBack, null) } }
            )
        },
        floatingActionButton = {
            if (uiState.tab == 0) {
                // Shown only on the contacts tab; its container colour is the same value as the
                // first tab's accent.
                ExtendedFloatingActionButton(onClick = onAddContact, icon = { Icon(Icons.Filled.PersonAdd, null) }, text = { Text("Новый") },
                    shape = RoundedCornerShape(16.dp), containerColor = Color(0xFF00838F), contentColor = Color.White)
            }
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The selected index comes straight from state and is expected to lie in 0 to 2, the
            // range of the three tabs declared here.
            TabRow(uiState.tab, contentColor = MaterialTheme.colorScheme.primary) {
                // remember(model) keeps one click lambda per tab across recompositions for as long
                // as the view model instance is unchanged.
                Tab(uiState.tab == 0, remember(model) { { model.selectTab(0) } }, text = { Text("Сообщения", style = MaterialTheme.typography.labelMedium) },
                    icon = { Icon(Icons.Filled.Chat, null, Modifier.size(20.dp)) }, selectedContentColor = gc[0],
                    unselectedContentColor = MaterialTheme.colorScheme.onSurfaceVariant)
                Tab(uiState.tab == 1, remember(model) { { model.selectTab(1) } }, text = { Text("История", style = MaterialTheme.typography.labelMedium) },
                    icon = { Icon(Icons.Filled.History, null, Modifier.size(20.dp)) }, selectedContentColor = gc[1],
                    unselectedContentColor = MaterialTheme.colorScheme.onSurfaceVariant)
                Tab(uiState.tab == 2, remember(model) { { model.selectTab(2) } }, text = { Text("Шаблоны", style = MaterialTheme.typography.labelMedium) },
                    icon = { Icon(Icons.Filled.Article, null, Modifier.size(20.dp)) }, selectedContentColor = gc[2],
                    unselectedContentColor = MaterialTheme.colorScheme.onSurfaceVariant)
            }

            // The bar is drawn between the tabs and the list while loading, and the current list
            // stays visible underneath it.
            if (uiState.isLoading) { LinearProgressIndicator(Modifier.fillMaxWidth().padding(2.dp), MaterialTheme.colorScheme.primary, MaterialTheme.colorScheme.surfaceVariant) }

            // The when has no else branch, so a tab value outside 0 to 2 leaves the area below the
            // tabs empty.
            when (uiState.tab) {
                // The contacts tab shows filteredContacts rather than a full list; selecting opens
                // direct sending, deleting passes only the id, and opening shows that contact's
                // history.
                0 -> ContactsList(uiState.filteredContacts, { model.openDirectSend(it) }, { model.deleteContact(it.id) }, { model.openHistory(it) })
                1 -> HistoryList(uiState.smsHistory)
                2 -> TemplatesList(uiState.smsTemplates)
            }
        }
    }
}
