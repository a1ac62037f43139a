/*
 * Builds the backup screen's two composable pieces from state holders that a caller creates and
 * owns. The top bar and header come from the no-argument invoke. The body comes from the
 * PaddingValues overload, which also lets an instance be passed wherever a content lambda taking
 * padding is expected. Both read the same archive list. Card taps and long presses write into the
 * shared selection holders, and the delete and restore holders are handed down to each card
 * unchanged.
 */
package com.alnotec.mobile.ui.screens.backup

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alnotec.mobile.domain.model.BackupInfo
import com.alnotec.mobile.ui.components.HelpIconButton
import com.alnotec.mobile.ui.components.ShimmerEffect

/**
 * The backup screen's top bar and header ([invoke] without arguments) and its scaffold body (the
 * all-files-access banner, shimmer, empty state or archive list). The screen reads the passed state
 * holders during composition, so their changes recompose it.
 */
internal class BackupScreenContent(
    private val onNavigateBack: () -> Unit,
    private val onHelpClick: () -> Unit,
    private val viewModel: BackupViewModel,
    private val context: Context,
    private val expandedState: MutableState<Boolean>,
    private val archivesState: State<List<BackupInfo>>,
    private val needsAllFilesAccess: State<Boolean>,
    private val loading: State<Boolean>,
    private val selectedItems: MutableState<List<Any?>>,
    private val selectionMode: MutableState<Boolean>,
    private val deleteTarget: MutableState<BackupInfo?>,
    private val restoreTarget: MutableState<BackupInfo?>,
) : @Composable (PaddingValues) -> Unit {
    /**
     * Separate from the PaddingValues overload, so the caller must call it explicitly, for example
     * in a top-bar slot; it is not reached through the function-type interface.
     */
    @Composable
    operator fun invoke() {
            Column(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding(),
            verticalArrangement = Arrangement.Top,
        ) {

            // ── Top bar ───────────────────────────────────────────────────
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .padding(horizontal = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Back navigation is delegated entirely to the callback; this class keeps no
                // navigation state.
                IconButton(onClick = onNavigateBack) { NavigateBackIcon() }
                // The weighted spacer takes all free width, pushing the help, backup and menu
                // buttons to the right edge.
                Spacer(modifier = Modifier.weight(1f))
                HelpIconButton(onClick = onHelpClick)
                // Method references pass the view model's calls straight to the buttons, so one
                // tap makes one call with no confirmation or loading check here.
                TextButton(
                    onClick = viewModel::createBackup,
                    colors  = ButtonDefaults.textButtonColors(contentColor = Color.White)
                ) { CreateBackupLabel() }
                TextButton(
                    onClick = viewModel::createFullBackup,
                    colors  = ButtonDefaults.textButtonColors(contentColor = Color.White)
                ) { CreateFullBackupLabel() }
                // Only sets the shared flag to true; nothing in this class sets it back to false,
                // so whoever reads it must reset it.
                IconButton(onClick = { expandedState.value = true     }) { ExpandMenuIcon() }
                IconButton(onClick = { openStorageSettings(context) }) { StorageSettingsIcon() }
            }

            // ── Title block ───────────────────────────────────────────────
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 2.dp, end = 16.dp, bottom = 12.dp),
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    text       = "Резервное копирование",
                    color      = Color.White,
                    fontSize   = 22.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines   = 1,
                    overflow   = TextOverflow.Ellipsis
                )
                // Reading the list's value here subscribes the header to changes, so a list of 3
                // items shows "3 архивов" and updates as soon as the list changes.
                Text(
                    text  = "${archivesState.value.size} архивов",
                    color = Color.White.copy(alpha = 0.85f),
                    style = MaterialTheme.typography.bodySmall
                )
            }

        }
    }

    /**
     * Implements the function-type interface, so this overload is what runs when the instance is
     * used as scaffold content with its inner padding.
     */
    @Composable
    override fun invoke(padding: PaddingValues) {
        // Applying the scaffold padding first keeps the banner and list clear of the bars the
        // scaffold reserves.
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(padding),
            verticalArrangement = Arrangement.Top,
        ) {
            // The banner sits above, not instead of, the loading, empty or list content, so it can
            // appear with any of the three.
            if (needsAllFilesAccess.value) {
                // Открывает системные настройки доступа ко всем файлам
                AllFilesAccessBanner {
                    // The package URI points the system screen at this app's own entry rather than
                    // the general list of apps.
                    context.startActivity(
                        Intent(
                            Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                            Uri.parse("package:${context.packageName}"),
                        ),
                    )
                }
            }

            when {
                // Branch order matters: while loading is true the shimmer shows even if archives
                // already exist, and the empty message is checked only after loading ends.
                loading.value ->
                    Box(modifier = Modifier.fillMaxSize()) {
                        ShimmerEffect(5)
                    }

                // Reached only when loading is false and the list has no items.
                archivesState.value.isEmpty() ->
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // A null content description marks the folder icon as decorative, so
                            // accessibility services skip it in favour of the texts below.
                            Icon(
                                imageVector = Icons.Filled.FolderOpen,
                                contentDescription = null,
                                modifier = Modifier.size(64.dp),
                                tint = Color(0xFF1565C0).copy(alpha = 0.4f),
                            )
                            Spacer(Modifier.height(16.dp))
                            // Uses the theme's onSurfaceVariant colour rather than the fixed white
                            // of the header.
                            Text("Нет архивов", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.titleMedium)
                            Spacer(Modifier.height(8.dp))
                            Text(
                                "Нажмите кнопку в шапке чтобы создать",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                    }

                else ->
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // No key is supplied, so rows are identified by position and the
                        // remembered state of a card follows its index when the list changes.
                        items(archivesState.value) {
                            // Selection is tested with list membership, which relies on the items'
                            // equality. A card is highlighted when an equal item is in the
                            // selected list.
                            ArchiveCard(
                                item = it,
                                isSelected = it in selectedItems.value,
                                isSelectionMode = selectionMode.value,
                                onTap = {
                                    if (selectionMode.value) toggleSelection(it, selectedItems, selectionMode)
                                    else {
                                        // Outside selection mode a tap replaces the selection with
                                        // just this item and keeps the mode off. A long press
                                        // stores the same one-item list but turns the mode on, so
                                        // only later taps toggle items.
                                        selectedItems.value = listOf(it)
                                        selectionMode.value = false
                                    }
                                },
                                onLongPress = {
                                    selectedItems.value = listOf(it)
                                    selectionMode.value = true
                                },
                                deleteTarget = deleteTarget,
                                restoreTarget = restoreTarget,
                            )
                        }
                    }
            }
        }
    }
}
