/*
 * Draws the body of a sheet listing what the server safe holds. All data comes from MutableState
 * holders owned by the caller, so the content recomposes when they change. While isLoading is true
 * only a spinner is drawn. Otherwise it shows the message text, the per-type counts, a grid of
 * promos followed by photos, and three buttons. The restore button only flips confirmState, and
 * the other two hand control back through onCancel and onConfirm.
 */
package com.alnotec.mobile.ui.screens.backup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.ImageLoader

/**
 * None of these states are written here except confirmState. Loading, message and list contents
 * must be set by the caller.
 */
class ServerReserveSheetContent(
    val imageLoader: ImageLoader,
    val isLoading: MutableState<Boolean>,
    val errorMessage: MutableState<String>,
    val photos: MutableState<List<String>>,
    val promos: MutableState<List<String>>,
    val confirmState: MutableState<Boolean>,
    val onCancel: () -> Unit,
    val onConfirm: () -> Unit,

    ) {

    /**
     * The ColumnScope receiver means this can only be called from inside a Column, such as a
     * sheet's content lambda.
     */
    @Composable
    fun ColumnScope.Content() {

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 0.dp)
                .padding(bottom = 24.dp),
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                "Содержимое сейфа на сервере",
                fontWeight = FontWeight.Bold,
                fontSize = 16.sp
            )
            Spacer(Modifier.height(8.dp))

            if (isLoading.value) {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .padding(24.dp),
                    contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            } else {
                // The message is rendered whenever loading has finished, whatever it contains, so
                // an empty string just takes up an empty line.
                Text(
                    errorMessage.value,
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(Modifier.height(4.dp))
                // These counts come from the raw lists and can include duplicate names.
                val peldelix = photos.value.size
                val prom  = promos.value.size
                Text(
                    "Фото — Население: $peldelix, Пром: $prom",
                    style = MaterialTheme.typography.bodySmall,
                    color = Color.Gray
                )
                Spacer(Modifier.height(10.dp))

                // This is keyed on both lists, so it is rebuilt only when either list changes.
                // Promos come first: promos ["a"] and photos ["b","c"] give
                // [(a,prom),(b,peldelix),(c,peldelix)], so index 0 is the promo.
                val allImages = remember(photos.value, promos.value) {
                    promos.value.map { it to "prom" } +
                            photos.value.map { it to "peldelix" }
                }

                if (allImages.isEmpty()) {
                    Text(
                        "Фото в сейфе нет",
                        color = Color.Gray,
                        modifier = Modifier.padding(vertical = 12.dp)
                    )
                } else {
                    /* Internal grid component */

                    val grid = ServerReserveGridContent(
                        allImages,
                        imageLoader
                    )

                    // Adaptive columns fit as many 80dp-wide cells as the width allows. The fixed
                    // 220dp height makes the grid scroll inside the sheet instead of growing it.
                    LazyVerticalGrid(
                        columns = GridCells.Adaptive(minSize = 80.dp),
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(220.dp),
                        horizontalArrangement   = Arrangement.spacedBy(6.dp),
                        verticalArrangement     = Arrangement.spacedBy(6.dp)
                    ) {
                        // apply brings the Item extension into scope. This lambda already has the
                        // LazyGridItemScope receiver Item needs, and the index range matches
                        // allImages, the list handed to grid.
                        items(allImages.size) { index ->
                            grid.apply {
                                Item(index)

                            }

                        }
                    }
                }

                Spacer(Modifier.height(16.dp))

                // This does not restore anything itself. It sets confirmState so the caller can
                // show a confirmation step.
                Button(
                    onClick = { confirmState.value = true },
                    modifier = Modifier.fillMaxWidth()
                ) { Text("Восстановить ВСЁ с ЭКГ-сейфа") }
                Spacer(Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = onCancel, modifier = Modifier.weight(1f)) {
                        Text("Отмена") }
                    // The button labelled "Обновить" invokes onConfirm, and the screen's caller
                    // decides what that does.
                    OutlinedButton(onClick = onConfirm, modifier = Modifier.weight(1f)) {
                        Text("Обновить") }
                }
            }
        }
    }

}
