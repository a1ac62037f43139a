package com.alnotec.mobile.ui.screens.peldelix

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DevicesOther
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.alnotec.mobile.ui.components.HelpIconButton
import app.peldelix.PeldelixActionLambda

/**
 * Top-bar actions. Rendering reads navState and uiState. The handlers write the quick-filter flag
 * and the two confirmation flags (load from the server, send).
 */
@Composable
internal fun RowScope.PeldelixTopBarActions(
  onHelpClick:      () -> Unit,
  viewModel:        PeldelixViewModel,
  onSearchClick:    () -> Unit,
  uiState:          State<PeldelixState>,
  navState:         MutableIntState,
  showQuickFilter:  MutableState<Boolean>,
  showUpdateAlert:  MutableState<Boolean>,
  showSendAlert:    MutableState<Boolean>,
) {
  HelpIconButton(onHelpClick)

  // ── Syncing spinner ─────────────────────────────────────────────────────────
  if (uiState.value.isSyncing) {
    // Shown only while isSyncing. The spacer keeps it off the next button.
    CircularProgressIndicator(
      modifier    = Modifier.size(24.dp),
      color       = Color.White,
      strokeWidth = 2.dp,
    )
    Spacer(Modifier.width(8.dp))
  }

  // ── Sort mode toggle — only on the first tab ────────────────────────────────
  if (navState.intValue == 0) {
    // Flips between the two modes. Both the local state and the view model get the new value, so
    // the icon and the data stay in step.
    IconButton(onClick = {
      val next = if (uiState.value.sortMode == SortMode.BY_DEVICE) SortMode.BY_CLIENT else SortMode.BY_DEVICE
      viewModel.onSortModeChange(next)
    }) {
      // Shows the mode now in effect: the devices icon for BY_DEVICE, the people icon for
      // BY_CLIENT.
      Icon(
        if (uiState.value.sortMode == SortMode.BY_DEVICE) Icons.Filled.DevicesOther else Icons.Filled.People,
        contentDescription = if (uiState.value.sortMode == SortMode.BY_DEVICE) "Список устройств" else "Список клиентов",
      )
    }
  }

  // ── Search icon — always visible; active indicator when query non-blank ─────
  val searchActive = uiState.value.quickFilterText.isNotBlank()
  // Toggles the quick filter bar; closing it also clears the search.
  IconButton(onClick = PeldelixActionLambda(viewModel, showQuickFilter, 0)) {
    // Its own tint overrides the bar's white action colour. A whitespace-only query counts as
    // inactive.
    Icon(
      imageVector        = Icons.Filled.Search,
      contentDescription = "Поиск",
      tint               = if (searchActive) MaterialTheme.colorScheme.secondary
                           else MaterialTheme.colorScheme.onSurface,
    )
  }

  // ── Filter screen ───────────────────────────────────────────────────────────
  IconButton(onClick = onSearchClick) {
    Icon(
      imageVector = Icons.Filled.FilterList,
      contentDescription = "Фильтр",
      tint = if (uiState.value.query.isNotBlank()) MaterialTheme.colorScheme.secondary else Color.White,
    )
  }

  // ── Load from the server ────────────────────────────────────────────────────
  IconButton(onClick = { showUpdateAlert.value = true }) {
    // Only sets the flag to true. The confirmation dialog sets it back to false.
    Icon(
      imageVector = Icons.Filled.Refresh,
      contentDescription = "Обновить",
    )
  }

  // ── Send ────────────────────────────────────────────────────────────────────
  IconButton(onClick = { showSendAlert.value = true }) {
    // Only opens the confirmation. Closing it is up to whoever reads showSendAlert.
    Icon(
      imageVector = Icons.Filled.Send,
      contentDescription = "Отправить",
    )
  }
}
