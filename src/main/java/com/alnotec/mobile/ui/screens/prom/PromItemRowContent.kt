/*
 * Draws one row of a lazy Prom list as a PromRowCard, marked active when its wcode matches the
 * selected prom. A single click goes to onItemClick, and a double click calls viewModel.selectItem
 * with true.
 */
package com.alnotec.mobile.ui.screens.prom

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.alnotec.mobile.domain.model.Prom

import kotlin.Unit

public class PromItemRowContent(
    private val items: List<Prom>,
    private val viewModel: PromViewModel,
    private val onItemClick: Function1<Prom, Unit>,
    private val uiState: State<PromUiState>,
) {

  @Composable
  public operator fun invoke(
    scope: LazyItemScope,
    index: Int,
  ) {
    val prom: Prom = items[index]

    val isSelected = uiState.value.selectedProm?.wcode == prom.wcode
    PromRowCard(
      prom = prom,
      isActive = isSelected,
      onClick = remember(onItemClick, prom) { { onItemClick(prom) } },
      onDoubleClick = remember(viewModel, prom) { { viewModel.selectItem(prom, true) } },
    )
  }
}
