/*
 * Shows one meter's card. On entry it looks up the record for counterId through PokazDao, maps it
 * to a Pokaz and keeps it in pokazState, which drives both the top bar's delete action and the
 * body. All mutable state is remembered here and handed down, so the helper objects
 * MeterInfoLambda and PhotoCardContent, rebuilt on each composition, hold none of their own.
 * MeterInfoSection and MeterInfoRow are the shared card and label-value layouts those helpers use.
 */
@file:JvmName("CardWcountScreenKt")

package com.alnotec.mobile.ui.screens.cards

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.data.mapper.toPokaz
import com.alnotec.mobile.domain.model.Pokaz
import com.alnotec.mobile.domain.repository.PhotoRepository
import com.alnotec.mobile.ui.components.ConfirmDialog
import com.alnotec.mobile.ui.theme.surfaceColor
import app.ui.callbacks.BooleanStateSetter
import org.koin.compose.koinInject

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CardWcountScreen(counterId: Int, onBack: () -> Unit) {
    val dao = koinInject<PokazDao>()
    val repository = koinInject<PhotoRepository>()
    // Null until the lookup finishes, and stays null if no row matches counterId; while null, the
    // body draws nothing and no delete action shows.
    val pokazState = remember { mutableStateOf<Pokaz?>(null) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    // Zoom and pan live here so they survive recomposition of the photo card; 1f and 0f mean
    // unzoomed and unshifted.
    val scale = remember { mutableFloatStateOf(1f) }
    val offsetX = remember { mutableFloatStateOf(0f) }
    val offsetY = remember { mutableFloatStateOf(0f) }
    // While loading is true the photo card's upload button is disabled; a non-null statusText is
    // shown beneath that button.
    val loading = remember { mutableStateOf(false) }
    val statusText = remember { mutableStateOf<String?>(null) }
    // This scope is bound to this composable and handed to the upload and delete callbacks; it is
    // cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // Keyed on counterId, so the lookup reruns only when the id changes, not on every
    // recomposition.
    LaunchedEffect(counterId) {
        pokazState.value = dao.findByWcode(counterId)?.toPokaz()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text("Счётчик $counterId")
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Filled.ArrowBack, null)
                    }
                },
                actions = {
                    pokazState.value?.let {
                        // Delete shows only for a loaded record that has a photo; its click
                        // handler is built from showDeleteDialog, and the dialog below is shown
                        // while that flag is true.
                        if (it.hasPhoto) {
                            IconButton(BooleanStateSetter(showDeleteDialog, 1)) {
                                Icon(Icons.Filled.Delete, null,
                                    tint = MaterialTheme.colorScheme.error)
                            }
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = surfaceColor,
                    navigationIconContentColor = Color.White,
                    titleContentColor = Color.White,
                    actionIconContentColor = Color.White
                )
            )
        }
    ) { padding ->
        val pokaz = pokazState.value
        // pokaz is a snapshot of pokazState; any change to the state recomposes this block and
        // rebuilds both helpers with the new record.
        if (pokaz != null) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // A new instance is created on each composition and called at once through its
                // invoke operator.
                MeterInfoLambda(pokaz)()
                Card(
                    shape = RoundedCornerShape(16.dp),
                    elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
                ) {
                    // Arguments follow the constructor order, and pokazState becomes its
                    // photoRequestState.
                    PhotoCardContent(counterId, scale, offsetX, offsetY, loading, statusText,
                        pokazState, dao, pokaz, repository, coroutineScope).Content()
                }
            }
        }
    }

    // Composed after the Scaffold so it draws above the screen; the confirm and dismiss handlers
    // both receive the same showDeleteDialog flag.
    if (showDeleteDialog.value) {
        ConfirmDialog(
            title = "Удаление фото",
            text = "Удалить фото счётчика?",
            onConfirm = FilterSelectAction(coroutineScope,
                showDeleteDialog,
                dao,
                counterId,
                pokazState,
                repository),
            onDismiss = BooleanStateSetter(showDeleteDialog, 3)
        )
    }
}

/**
 * A card with an icon-and-title header sharing one tint, a 12dp gap, then the caller's content
 * stacked as a column.
 */
@JvmName("MeterInfoSection")
@Composable
fun MeterInfoSection(title: String, icon: ImageVector, tint: Color, content: @Composable ColumnScope.() -> Unit) {
    Card(
        shape = RoundedCornerShape(16.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(icon, null, Modifier.size(20.dp), tint)
                Spacer(Modifier.width(8.dp))
                Text(title, fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium, color = tint)
            }
            Spacer(Modifier.height(12.dp))
            content()
        }
    }
}

@Composable
fun MeterInfoRow(label: String, value: String) {
    // SpaceBetween puts the muted label at the left edge and the value at the right edge of the
    // full-width row.
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(label, style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(value,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.Medium)
    }
}
