package com.alnotec.mobile.ui.screens.peldelix

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DevicesOther
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Tune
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

/**
 * Top-bar actions. Rendering reads navState and uiState. The handlers write sortMode and the two
 * sheet flags.
 */
@Composable
internal fun RowScope.PeldelixTopBarActions(
  onHelpClick:      () -> Unit,
  viewModel:        PeldelixViewModel,
  onSearchClick:    () -> Unit,
  uiState:          State<PeldelixState>,
  navState:         MutableIntState,
  sortMode:         MutableState<SortMode>,
  showSortSheet:    MutableState<Boolean>,
  showInfoSheet:    MutableState<Boolean>,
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
      val next = if (sortMode.value == SortMode.BY_DEVICE) SortMode.BY_CLIENT else SortMode.BY_DEVICE
      sortMode.value = next
      viewModel.onSortModeChange(next)
    }) {
      // Shows the mode now in effect: the devices icon for BY_DEVICE, the people icon for
      // BY_CLIENT.
      Icon(
        if (sortMode.value == SortMode.BY_DEVICE) Icons.Filled.DevicesOther else Icons.Filled.People,
        contentDescription = if (sortMode.value == SortMode.BY_DEVICE) "Список устройств" else "Список клиентов",
      )
    }
  }

  // ── Search icon — always visible; active indicator when query non-blank ─────
  val searchActive = uiState.value.searchQuery.isNotBlank()
  IconButton(onClick = onSearchClick) {
    // Its own tint overrides the bar's white action colour. A whitespace-only query counts as
    // inactive.
    Icon(
      imageVector        = Icons.Filled.Search,
      contentDescription = "Поиск",
      tint               = if (searchActive) MaterialTheme.colorScheme.secondary
                           else MaterialTheme.colorScheme.onSurface,
    )
  }

  // ── Sort / filter sheet ─────────────────────────────────────────────────────
  IconButton(onClick = { showSortSheet.value = true }) {
    // Only sets the flag to true. Nothing here sets it back to false.
    Icon(
      imageVector = Icons.Filled.Tune,
      contentDescription = "Сортировка и фильтр",
    )
  }

  // ── Info sheet ──────────────────────────────────────────────────────────────
  IconButton(onClick = { showInfoSheet.value = true }) {
    // Only opens the sheet. Closing it is up to whoever reads showInfoSheet.
    Icon(
      imageVector = Icons.Filled.Info,
      contentDescription = "Информация",
    )
  }
}
