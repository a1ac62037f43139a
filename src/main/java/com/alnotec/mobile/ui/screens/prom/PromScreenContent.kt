/*
 * Draws the Scaffold content of a table screen from one PromUiState snapshot held in a Compose
 * State. On a first load with no rows it shows a shimmer. Otherwise it shows a header with a
 * counter and progress bar, a top card for the selected row or a placeholder, a list title, then
 * either an empty-state message or a lazy list, and a totals footer. Row taps go to onSelect and
 * the top card's close goes to onItemClick, both supplied by the caller. The class implements a
 * composable lambda type, so an instance can be passed directly as Scaffold content.
 */
package com.alnotec.mobile.ui.screens.prom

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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Business
import androidx.compose.material.icons.filled.FilterAltOff
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.alnotec.mobile.domain.model.Prom
import com.alnotec.mobile.ui.components.ProgressOverlay
import com.alnotec.mobile.ui.components.ShimmerEffect
import com.alnotec.mobile.ui.theme.ContentAccents

// Содержимое экрана PromScreen внутри отступов Scaffold:
// заголовок, карточка выбранной строки, список и итоги.
internal class PromScreenContent(
    private val onItemClick: (Prom) -> Unit,
    private val accents: ContentAccents,
    private val listState: LazyListState,
    private val uiState: State<PromUiState>,
    private val viewModel: PromViewModel,
    private val onSelect: (Prom) -> Unit,
) : @Composable (PaddingValues) -> Unit {
    /**
     * Each uiState.value read happens inside composition, so any new PromUiState recomposes this
     * content. The padding from Scaffold is applied to the outer column only.
     */
    @Composable
    override fun invoke(padding: PaddingValues) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            verticalArrangement = Arrangement.Top,
        ) {
            // The shimmer appears only when nothing is loaded yet. A reload with rows already
            // present keeps the list and shows the overlay at the end of this method instead, so
            // existing rows do not vanish. It draws 8 placeholder rows of height rowCardHeight.
            if (uiState.value.isLoading && uiState.value.items.isEmpty()) {
                ShimmerEffect(rowsCount = 8, rowHeight = rowCardHeight)
            } else {
                // ── Header: имя таблицы + счётчик + progress bar ──
                Surface(
                    tonalElevation = 1.dp,
                ) {
                    Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
                        // Falls back to a fixed title while tableName is still empty.
                        Text(
                            text = uiState.value.tableName.ifEmpty { "Таблица" },
                            color = accents.primary,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        Spacer(modifier = Modifier.height(4.dp))
                        // Shows loaded rows against the server total, for example "50 из 200".
                        Text(
                            text = "${uiState.value.items.size} из ${uiState.value.totalCount}",
                            color = accents.muted,
                            fontSize = 13.sp,
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        // Fraction of rows loaded, for example 50 / 200 = 0.25. The guard returns
                        // 0 when totalCount is 0, avoiding 0f / 0, which would give NaN.
                        val progress = if (uiState.value.totalCount > 0)
                            uiState.value.items.size.toFloat() / uiState.value.totalCount
                        else 0f
                        // The lambda overload reads progress during drawing rather than taking a
                        // fixed value.
                        LinearProgressIndicator(
                            progress = { progress },
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                }

                // ── Верхняя карточка ─────────────────────────────────────────
                val selectedProm = uiState.value.selectedProm
                // The local val allows a smart cast, which a property read through uiState.value
                // does not. The card gets the live meterValue and an empty onSave. Closing passes
                // the same selected row to onItemClick.
                if (selectedProm != null) {
                    PromMeterCard(
                        prom = selectedProm,
                        isTopCard = true,
                        liveMeterValue = uiState.value.meterValue,
                        onSave = {},
                        onClose = { onItemClick(selectedProm) },
                    )
                } else {
                    // Пустой placeholder, пока строка не выбрана
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(meterCardHeight)
                            .background(MaterialTheme.colorScheme.surfaceVariant),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The placeholder has the fixed height meterCardHeight, so the list below
                        // keeps its place when a row is selected or cleared.
                        Text(
                            text = "Выберите строку из списка",
                            color = accents.muted,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                        )
                    }
                }

                // The divider uses the accent divider colour at 30% alpha.
                HorizontalDivider(
                    thickness = 2.dp,
                    color = accents.divider.copy(alpha = 0.3f),
                )

                // ── Заголовок списка с доплатами ─────────────────────────────
                Surface(
                    tonalElevation = 1.dp,
                ) {
                    // Repeats the loaded/total counter in the list title, for example "Список
                    // доплат (50/200)".
                    Text(
                        text = "Список доплат (${uiState.value.items.size}/${uiState.value.totalCount})",
                        color = accents.primary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    )
                }

                // ── Empty state (Box) или список ──────────────────────────────
                if (uiState.value.items.isEmpty() && !uiState.value.hasError && !uiState.value.isLoading) {
                    // The empty state is shown only when there are no rows, no error and no load
                    // running. With an error and no rows, the else branch draws an empty
                    // LazyColumn instead. weight(1f) fills the space left between the headers and
                    // the bottom of the column.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth(),
                        contentAlignment = Alignment.Center,
                    ) {
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // A filter made only of whitespace counts as no filter. The flag picks
                            // both the icon and the two messages, so the user is told to change
                            // the filter rather than to reload.
                            val hasFilter = uiState.value.filter.isNotBlank()
                            Icon(
                                imageVector = if (hasFilter) Icons.Default.FilterAltOff
                                else Icons.Default.Business,
                                contentDescription = null,
                                modifier = Modifier.size(48.dp),
                                tint = Color.Gray,
                            )
                            Spacer(modifier = Modifier.height(8.dp))
                            Text(
                                text = if (hasFilter) "Нет данных по фильтру" else "Нет данных",
                                color = Color.Gray,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Bold,
                            )
                            Spacer(modifier = Modifier.height(4.dp))
                            Text(
                                text = if (hasFilter)
                                    "Измените или сбросьте фильтр" else "Загрузите данные через «Обновить»",
                                color = Color.Gray,
                                fontSize = 12.sp,
                            )
                        }
                    }
                } else {
                    // weight(1f) gives the list a bounded height between the headers and the
                    // footer, so it scrolls inside it. The caller-owned listState keeps the scroll
                    // position across recompositions.
                    LazyColumn(
                        state = listState,
                        modifier = Modifier
                            .weight(1f),
                    ) {
                        // The key joins id, agreementName, seller and monthPeriod, so rows with
                        // the same id but a different agreement, seller or month stay distinct.
                        // Compose requires each key in a list to be unique, so two rows equal in
                        // all four fields must not appear together. The selection highlight
                        // compares only id, so every row sharing the selected id is highlighted.
                        // index % 2 alternates row shading starting with the first row.
                        itemsIndexed(
                            items = uiState.value.items,
                            key = { _, prom -> "${prom.id}_${prom.agreementName}_${prom.seller}_${prom.monthPeriod}" },
                        ) { index, prom ->
                            PromRowCard(
                                prom = prom,
                                isEven = index % 2 == 0,
                                isSelected = uiState.value.selectedProm?.id == prom.id,
                                onClick = { onSelect(prom) },
                            )
                        }
                    }
                }

                // ── Footer: summary ───────────────────────────────────────────
                if (uiState.value.items.isNotEmpty()) {
                    // The footer appears only when rows are loaded. Its totals sum the loaded
                    // rows, not totalCount, and are recomputed on every recomposition. For
                    // example, useful values 3 and 5 give "Полезное: 8".
                    Surface(
                        tonalElevation = 2.dp,
                        shadowElevation = 4.dp,
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceBetween,
                        ) {
                            Text(
                                text = "Полезное: ${uiState.value.items.sumOf { it.useful }}",
                                fontSize = 12.sp,
                            )
                            // The loss total is drawn in a fixed red, independent of the theme
                            // accents.
                            Text(
                                text = "Потери: ${uiState.value.items.sumOf { it.loss }}",
                                color = Color(0xFFE53935),
                                fontSize = 12.sp,
                            )
                            Text(
                                text = "Общая: ${uiState.value.items.sumOf { it.general }}",
                                fontSize = 12.sp,
                            )
                        }
                    }
                }
            }
        }

        // The overlay is emitted after the column, not inside it. Its condition is the counterpart
        // of the shimmer's: it shows only while loading with rows already present. It receives the
        // state's progress value as currentPage.
        ProgressOverlay(
            visible = uiState.value.isLoading && uiState.value.items.isNotEmpty(),
            currentPage = uiState.value.progress,
        )
    }
}
