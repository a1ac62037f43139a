/*
 * Renders the body of the Peldelix screen as a composable function object. The caller builds every
 * state holder and callback and passes them in, and invoking the object with the scaffold padding
 * lays out one Column. The selected tab and the quick-filter state decide whether the
 * failed-uploads list or the two tables are shown. The upper table holds the selected item and the
 * lower one holds the subscriber rows, and each falls back to a notice when it has nothing to
 * show. The action bar takes its flags from the selected item's pokaz, and the progress overlay is
 * emitted after the Column.
 */
package com.alnotec.mobile.ui.screens.peldelix

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FilterAltOff
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.NoPhotography
import androidx.compose.material.icons.filled.PeopleAlt
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alnotec.mobile.domain.repository.PhotoRepository
import com.alnotec.mobile.domain.usecase.FailedUploadsUseCase
import com.alnotec.mobile.ui.components.ProgressOverlay
import com.alnotec.mobile.ui.theme.ContentAccents
import callbacks.ItemAction
import callbacks.PhotoAction
import callbacks.RowListContent
import callbacks.StateAction
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the body of the Peldelix screen from state holders supplied by the caller. The body shows
 * the tabs, then either the failed-uploads list or the meter and subscriber tables, then the
 * action bar and progress overlay.
 */
internal class PeldelixScreenBodyContent(
    private val scope: CoroutineScope,
    private val failedUploadsUseCase: FailedUploadsUseCase,
    private val viewModel: PeldelixViewModel,
    private val accents: ContentAccents,
    private val state: State<PeldelixState>,
    private val onItemClick: (PeldelixItem) -> Unit,
    private val listState: LazyListState,
    private val onRowSelect: (PeldelixItem) -> Unit,
    private val photoRepository: PhotoRepository,
    private val context: Context,
    private val pickerLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, List<@JvmSuppressWildcards Uri>>,
    private val filterVisible: MutableState<Boolean>,
    private val selectedTab: MutableIntState,
    private val tabItems: State<List<FailedPokazUiModel>>,
    private val expandedState: MutableState<Boolean>,
    private val pendingAction: MutableState<PendingColumnAction?>,
    private val confirmState: MutableState<Boolean>,
    private val pageIndex: MutableIntState,
    private val uploadState: MutableState<Boolean>,
    private val retryState: MutableState<Boolean>,
    private val progressState: MutableState<Boolean>,
    private val dismissState: MutableState<Boolean>,
) {
    /**
     * Every state holder is read through .value inside this composable, so Compose tracks those
     * reads and recomposes the body when any of them changes. The constructor only stores
     * references.
     */
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // These locals shadow the constructor properties with the same references and copy no
        // state. The filterVisible holder is renamed to filterVisibleHeader so that the name
        // filterVisible is free for the Boolean read inside the Column.
        val currentPadding = innerPadding
        val listState = listState
        val viewModel = viewModel
        val state = state
        val expandedState = expandedState
        val selectedTab = selectedTab
        val photoRepository = photoRepository
        val accents = accents
        val pageIndex = pageIndex
        val filterVisibleHeader = filterVisible
        Column(
            modifier = Modifier.fillMaxSize().padding(currentPadding),
            verticalArrangement = Arrangement.Top,
        ) {
            // The plain vars are read afresh on each recomposition and never written back, so
            // assigning to them would not change the shared state.
            var filterVisible = filterVisibleHeader.value
            // netopr holds the quick filter text. hideTabs needs both an open bar and non-blank
            // text, so a bar that is open with text "  " still keeps the tabs and headers.
            var netopr = state.value.quickFilterText
            // An active quick filter replaces the tabs and the table headers
            val hideTabs = filterVisible && netopr.isNotBlank()

            // The tab row is pinned to 32 dp, and its selected index follows selectedTab.
            if (!hideTabs) {
                TabRow(
                    selectedTabIndex = selectedTab.intValue,
                    modifier = Modifier.height(32.dp),
                ) {
                }
            }

            // Only tab index 1 shows the failed-uploads list. Any other index falls through to the
            // tables, and so does tab 1 while hideTabs is true.
            if (selectedTab.intValue == 1 && !hideTabs) {
                var items = tabItems.value
                var isFilterActive = expandedState.value
                // The list takes weight 1f to fill the remaining height. isRetrying reads
                // expandedState, which is the same holder given to PeldelixActions for onRetry, so
                // the list and that action share it.
                FailedUploadsList(
                    items = items,
                    isRetrying = isFilterActive,
                    onRetry = PeldelixActions(0, expandedState, scope, failedUploadsUseCase),
                    onOpen = ItemAction(0, viewModel, selectedTab),
                    modifier = Modifier.weight(1f),
                )
            } else {
                // The bar is shown whenever filterVisible is true, even with blank text. It starts
                // from quickFilterField and quickFilterText, sends edits to the view model
                // setters, and calls applySearch on filter.
                if (filterVisible) {
                    QuickFilterBar(
                        initialPocode = state.value.quickFilterField,
                        initialKname = state.value.quickFilterText,
                        onPocodeChange = viewModel::setQuickFilterField,
                        onKnameChange = viewModel::setSearchText,
                        onFilter = viewModel::applySearch,
                    )
                }

                // -1 when no item or no meter reading is selected
                val wcode = state.value.selectedItem?.pokaz?.wcode ?: -1
                // noItems is true only for an empty list while nothing is loading or processing.
                // For example, an empty list with isLoading true and no selection gives wcode -1
                // and reaches the table instead of a notice.
                val noItems = state.value.items.isEmpty() && !state.value.isLoading && !state.value.isProcessing
                // This check uses filterText, not quickFilterText, and it only selects the wording
                // of the notice.
                val filterApplied = state.value.filterText.isNotBlank()
                if (!hideTabs) {
                    Surface(
                        tonalElevation = 1.dp,
                    ) {
                    }
                }
                // The notice uses NoticeHeight, which is also the base of the upper table's height
                // cap, so both take a similar band of the screen.
                if (noItems) {
                    Box(
                        modifier = Modifier.fillMaxWidth()
                            .height(NoticeHeight)
                            .background(MaterialTheme.colorScheme.surfaceVariant),
                        contentAlignment = Alignment.Center,
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(
                                imageVector = Icons.Filled.Info,
                                contentDescription = null,
                                modifier = Modifier.size(24.dp),
                                tint = accents.accent,
                            )
                            Spacer(Modifier.width(8.dp))
                            Text(
                                text = if (filterApplied) {
                                    "Нет данных по приборам учёта (по фильтру)"
                                } else {
                                    "Нет данных по приборам учёта"
                                },
                                color = accents.accent,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                            )
                        }
                    }
                } else if (wcode == 0) {
                    // This branch is reached only when the selected pokaz has wcode exactly 0. The
                    // -1 given for no selection does not match, so with no selection the table is
                    // shown.
                    Box(
                        modifier = Modifier.fillMaxWidth()
                            .height(NoticeHeight)
                            .background(accents.warning.copy(alpha = 0.15f)),
                        contentAlignment = Alignment.Center,
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(
                                imageVector = Icons.Filled.NoPhotography,
                                contentDescription = null,
                                modifier = Modifier.size(28.dp),
                                tint = accents.warning,
                            )
                            Spacer(Modifier.width(10.dp))
                            Text(
                                text = "Нет прибора учёта",
                                color = accents.warning,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                            )
                        }
                    }
                } else {
                    // The table height is capped at NoticeHeight plus 2 dp. Its rows come from
                    // ItemAction built with state and onItemClick.
                    LazyColumn(
                        modifier = Modifier.heightIn(max = 2.dp + NoticeHeight),
                        content = ItemAction(1, state, onItemClick),
                    )
                }

                // The 2 dp divider separates the upper table or notice from the subscriber list.
                HorizontalDivider(
                    thickness = 2.dp,
                    color = accents.accent.copy(alpha = 0.3f),
                )
                if (!hideTabs) {
                    Surface(
                        tonalElevation = 1.dp,
                    ) {
                    }
                }
                // noBouter evaluates the same condition as noItems, so when the items list is
                // empty both empty notices appear together.
                var noBouter = state.value.items.isEmpty() && !state.value.isLoading && !state.value.isProcessing
                if (noBouter) {
                    Box(
                        modifier = Modifier.weight(1f).fillMaxWidth(),
                        contentAlignment = Alignment.Center,
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            // hasFilter also reads filterText. It chooses the filter-off icon and
                            // the hint about changing the filter, or otherwise the people icon and
                            // the hint about loading data via refresh.
                            var hasFilter = state.value.filterText.isNotBlank()
                            // The empty state has weight 1f and centred content, so it fills the
                            // space that the subscriber list would otherwise take.
                            Icon(
                                imageVector = if (hasFilter) Icons.Filled.FilterAltOff else Icons.Filled.PeopleAlt,
                                contentDescription = null,
                                modifier = Modifier.size(48.dp),
                                tint = Color.Gray,
                            )
                            Spacer(Modifier.height(8.dp))
                            Text(
                                text = if (hasFilter) {
                                    "Нет данных в списке абонентов по фильтру"
                                } else {
                                    "Нет данных в списке абонентов"
                                },
                                color = Color.Gray,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Bold,
                            )
                            Spacer(Modifier.height(4.dp))
                            Text(
                                text = if (hasFilter) {
                                    "Измените или сбросьте условия фильтра"
                                } else {
                                    "Загрузите данные с сервера через «Обновить»"
                                },
                                color = Color.Gray,
                                fontSize = 12.sp,
                            )
                        }
                    }
                } else {
                    // The list takes weight 1f and uses the caller's listState, so its scroll
                    // position lives outside this object. RowListContent builds the rows from
                    // state, viewModel and onRowSelect.
                    LazyColumn(
                        modifier = Modifier.weight(1f),
                        state = listState,
                        content = RowListContent(state, viewModel, onRowSelect),
                    )
                }
                // This surface appears only when pendingCount is above zero. A count of zero hides
                // it.
                var hasRows = state.value.pendingCount > 0
                if (hasRows) {
                    Surface(
                        tonalElevation = 2.dp,
                        shadowElevation = 4.dp,
                    ) {
                    }
                }

                // selectedPokaz is read once into a local, which lets the null checks below
                // smart-cast it for the wcode and editable reads.
                var selectedPokaz = state.value.selectedItem?.pokaz
                // The two flags never both hold. Both are false when there is no pokaz or when
                // wcode is 0, and otherwise editable decides between them. For example, wcode 5
                // with editable true sets needsOutsideConfirmation, while editable false sets
                // wcodeWasUsed.
                ReadingActionBar(
                    currentView = state.value.currentView,
                    month = state.value.selectedItem?.title,
                    selectionSource = state.value.selectionSource,
                    needsOutsideConfirmation = selectedPokaz != null &&
                        selectedPokaz.wcode != 0 &&
                        selectedPokaz.editable,
                    wcodeWasUsed = selectedPokaz != null &&
                        selectedPokaz.wcode != 0 &&
                        !selectedPokaz.editable,
                    onForceExit = viewModel::selectItem,
                    onConfirmOutsideExit = PeldelixActions(viewModel, pendingAction, confirmState),
                    onSubmitApprove = PhotoAction(
                        state,
                        photoRepository,
                        context,
                        pickerLauncher,
                        pageIndex,
                        uploadState,
                        retryState,
                        progressState,
                    ),
                    onSubmitDismiss = StateAction(
                        state,
                        dismissState,
                        4,
                    ),
                )
            }
        }

        // The overlay is emitted outside the Column, so it is not part of the weighted layout. Its
        // visibility follows isProcessing, and progressDetail is passed positionally as the third
        // argument.
        ProgressOverlay(
            isVisible = state.value.isProcessing,
            text = state.value.progressText,
            state.value.progressDetail,
        )
    }
}
