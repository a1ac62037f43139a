package com.alnotec.mobile.ui.screens.filter

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Содержимое секции фильтров.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ColumnScope.FilterSectionContent(
    viewModel: VedFilterViewModel,
    filterState: State<FilterState>,
) {
    // ── С/б ОВМ ──────────────────────────────────────────────────────────
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End
    ) {
        // Reading filterState.value during composition subscribes this section, so every filter
        // change recomposes it.
        MiniSwitch("с/без ОВМ", filterState.value.withOvm, { viewModel.setWithOvm(it) })
    }

    // ── Код ОВМ ──────────────────────────────────────────────────────────
    HighlightedFilterField(
        "Код ОВМ", filterState.value.ovmCode, Modifier, true, highlighted = filterState.value.ovmCodeHighlighted,
        onValueChange = { viewModel.setOvmCode(it) }
    )

    // ── ЛС + ИИН ─────────────────────────────────────────────────────────
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // Equal weights split the row evenly between the two fields.
        HighlightedFilterField("ЛС", filterState.value.personalAccount, highlighted = filterState.value.personalAccountHighlighted,
            modifier = Modifier.weight(1f), onValueChange = { viewModel.setPersonalAccount(it) })
        HighlightedFilterField("ИИН", filterState.value.iin, highlighted = filterState.value.iinHighlighted,
            modifier = Modifier.weight(1f), onValueChange = { viewModel.setIin(it) })
    }

    // ── Телефон ──────────────────────────────────────────────────────────
    HighlightedFilterField("Телефон", filterState.value.phone, highlighted = filterState.value.phoneHighlighted,
        onValueChange = { viewModel.setPhone(it) })

    // ── Улица ────────────────────────────────────────────────────────────
    var expandedStreet by remember { mutableStateOf(false) }

    // The open flag lives in local remembered state, not in the view model, so it resets to closed
    // whenever this section leaves composition.
    ExposedDropdownMenuBox(
        expanded = expandedStreet,
        onExpandedChange = { expandedStreet = it }
    ) {
        // A blank street is shown as the all-streets label rather than as an empty field.
        val displayText = if (filterState.value.street.isBlank()) "Все улицы" else filterState.value.street
        // Disabled, read-only and with a no-op change handler, this field can't be typed into; its
        // text changes only through the street in the filter state.
        OutlinedTextField(
            value = displayText,
            onValueChange = { },
            enabled = false, readOnly = true,
            label = { Text("Улица") },
            trailingIcon = { TrailingIconContent(expandedStreet) },
            textStyle = TextStyle(fontSize = 18.sp),
            shape = RoundedCornerShape(12.dp),
            modifier = Modifier
                .menuAnchor()
                .fillMaxWidth()
        )
        // A tap outside the menu closes it.
        ExposedDropdownMenu(
            expanded = expandedStreet,
            onDismissRequest = { expandedStreet = false }
        ) {
            // The content gets the open flag and its setter, so it can close the menu itself, plus
            // the state and view model for the selection.
            DropdownMenuContent(expandedStreet, { expandedStreet = it }, filterState, viewModel)
        }
    }

    // ── Дом + День Гр. ───────────────────────────────────────────────────
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        HighlightedFilterField("Дом", filterState.value.house, highlighted = filterState.value.houseHighlighted,
            modifier = Modifier.weight(1f), onValueChange = { viewModel.setHouse(it) })
        // Unlike its neighbours, this field takes no highlight flag.
        FilterField("День Гр.", filterState.value.scheduleDay,
            modifier = Modifier.weight(1f),
            onValueChange = { viewModel.setScheduleDay(it) })
    }

    // ── ГКП + ВРМ ────────────────────────────────────────────────────────
    Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        CompactSwitch("ГКП", filterState.value.gkp, modifier = Modifier.weight(1f), onCheckedChange = { viewModel.setGkp(it) })
        CompactSwitch("ВРМ", filterState.value.vrm, modifier = Modifier.weight(1f), onCheckedChange = { viewModel.setVrm(it) })
    }
}
