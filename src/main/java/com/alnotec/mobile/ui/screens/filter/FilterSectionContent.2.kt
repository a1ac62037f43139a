package com.alnotec.mobile.ui.screens.filter

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.alnotec.mobile.ui.theme.tertiaryColor

/**
 * Opt-in is required because ExposedDropdownMenuBox is an experimental Material3 API. As a
 * ColumnScope extension, this content can only be placed inside a Column, which stacks the fields
 * and rows below vertically.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ColumnScope.FilterSectionContent(
    viewModel: VedFilterViewModel,
    filterState: State<FilterState>
) {
    // Reading the state here means any change to FilterState recomposes this whole section, so
    // every switch always shows the current flags.
    val filter = filterState.value
    HighlightedFilterField(
        label = "Зав. номер",
        value = filter.serialNumber,
        highlights = filter.highlights,
        onValueChange = viewModel::onSerialNumberChanged
    )
    // Expanded flag of the dropdown, kept across recompositions
    val expanded = remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(
        expanded = expanded.value,
        onExpandedChange = { expanded.value = it }
    ) {
        // The MutableState and the State are passed themselves rather than their values, so the
        // menu items can both read and set the expanded flag and read the filter inside their own
        // scope.
        FilterMenuItems(
            expanded = expanded,
            filterState = filterState,
            viewModel = viewModel
        )
    }
    // Each row pairs two switches with weight 1f, so they split the width left after the 16dp gap
    // equally. For example, a 360dp row gives (360 - 16) / 2 = 172dp each.
    Row(
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Each switch writes only its own flag through its own handler. Nothing here stops both
        // switches of a pair from being on at once.
        CompactSwitch(
            label = "Снятые",
            checked = filter.removed,
            modifier = Modifier.weight(
                weight = 1f
            ),
            color = tertiaryColor,
            onCheckedChange = viewModel::onRemovedChanged
        )
        CompactSwitch(
            label = "Не снятые",
            checked = filter.notRemoved,
            modifier = Modifier.weight(
                weight = 1f
            ),
            color = tertiaryColor,
            onCheckedChange = viewModel::onNotRemovedChanged
        )
    }
    Row(
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        CompactSwitch(
            label = "ПУ (Да)",
            checked = filter.meterInstalled,
            modifier = Modifier.weight(
                weight = 1f
            ),
            onCheckedChange = viewModel::onMeterInstalledChanged
        )
        CompactSwitch(
            label = "ПУ (Нет)",
            checked = filter.meterNotInstalled,
            modifier = Modifier.weight(
                weight = 1f
            ),
            onCheckedChange = viewModel::onMeterNotInstalledChanged
        )
    }
    Row(
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        CompactSwitch(
            label = "Интеграция (Да)",
            checked = filter.integrationYes,
            modifier = Modifier.weight(
                weight = 1f
            ),
            onCheckedChange = viewModel::onIntegrationYesChanged
        )
        CompactSwitch(
            label = "Интеграция (Нет)",
            checked = filter.integrationNo,
            modifier = Modifier.weight(
                weight = 1f
            ),
            onCheckedChange = viewModel::onIntegrationNoChanged
        )
    }
    Row(
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        CompactSwitch(
            label = "Фото обяз-но (Да)",
            checked = filter.photoRequired,
            modifier = Modifier.weight(
                weight = 1f
            ),
            onCheckedChange = viewModel::onPhotoRequiredChanged
        )
        CompactSwitch(
            label = "Фото обяз-но (Нет)",
            checked = filter.photoNotRequired,
            modifier = Modifier.weight(
                weight = 1f
            ),
            onCheckedChange = viewModel::onPhotoNotRequiredChanged
        )
    }
    // This switch has no pair, so it sits directly in the column without a weight.
    CompactSwitch(
        label = "Поверка (просроч.)",
        checked = filter.verificationOverdue,
        onCheckedChange = viewModel::onVerificationOverdueChanged
    )
    Row(
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        CompactSwitch(
            label = "Фото снято",
            checked = filter.photoTaken,
            modifier = Modifier.weight(
                weight = 1f
            ),
            onCheckedChange = viewModel::onPhotoTakenChanged
        )
        CompactSwitch(
            label = "Фото отпр.",
            checked = filter.photoSent,
            modifier = Modifier.weight(
                weight = 1f
            ),
            onCheckedChange = viewModel::onPhotoSentChanged
        )
    }
    Row(
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        CompactSwitch(
            label = "Без фото",
            checked = filter.noPhoto,
            modifier = Modifier.weight(
                weight = 1f
            ),
            onCheckedChange = viewModel::onNoPhotoChanged
        )
        CompactSwitch(
            label = "Не отпр.",
            checked = filter.notSent,
            modifier = Modifier.weight(
                weight = 1f
            ),
            onCheckedChange = viewModel::onNotSentChanged
        )
    }
}
