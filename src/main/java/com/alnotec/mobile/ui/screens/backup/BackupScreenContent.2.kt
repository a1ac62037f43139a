package com.alnotec.mobile.ui.screens.backup

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.alnotec.mobile.ui.components.ShimmerEffect

/**
 * Composable body that takes the scaffold padding; the screen reads the passed state holders
 * during composition, so their changes recompose it.
 */
internal class BackupScreenContent(
    private val context: Context,
    private val archives: State<List<*>>,
    private val showServerSheet: MutableState<Boolean>,
    private val loading: State<Boolean>,
    private val selectedItems: MutableState<List<Any?>>,
    private val selectionMode: MutableState<Boolean>,
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(padding: PaddingValues) {
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(padding),
            verticalArrangement = Arrangement.Top,
        ) {
            if (showServerSheet.value) {
                // Открывает системные настройки доступа ко всем файлам
                AllFilesAccessBanner {
                    // The package URI opens the all-files-access page for this app rather than the
                    // general list.
                    context.startActivity(
                        Intent(
                            Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                            Uri.parse("package:${context.packageName}"),
                        ),
                    )
                }
            }

            when {
                // Checked before emptiness, so an empty list during loading shows the shimmer, not
                // the empty-state message.
                loading.value ->
                    Box(modifier = Modifier.fillMaxSize()) {
                        ShimmerEffect(5, 6)
                    }

                // Reached only once loading is false, so this message means the finished load gave
                // no archives.
                archives.value.isEmpty() ->
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Icon(
                                imageVector = Icons.Filled.FolderOpen,
                                contentDescription = null,
                                modifier = Modifier.size(64.dp),
                                tint = Color(0xFF1565C0).copy(alpha = 0.4f),
                            )
                            Spacer(Modifier.height(16.dp))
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
                        // No key is given, so rows are tracked by position; `in` below matches
                        // selected items by equality.
                        items(archives.value) {
                            ArchiveCard(
                                item = it,
                                isSelected = it in selectedItems.value,
                                isSelectionMode = selectionMode.value,
                                onTap = {
                                    if (selectionMode.value) toggleSelection(it, selectedItems, selectionMode)
                                    else {
                                        // A plain tap outside selection mode selects just this
                                        // item and leaves selection mode off; only a long press
                                        // turns it on.
                                        selectedItems.value = listOf(it)
                                        selectionMode.value = false
                                    }
                                },
                                onLongPress = {
                                    selectedItems.value = listOf(it)
                                    selectionMode.value = true
                                },
                            )
                        }
                    }
            }
        }
    }
}
