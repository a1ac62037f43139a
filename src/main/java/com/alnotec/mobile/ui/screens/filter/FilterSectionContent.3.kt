package com.alnotec.mobile.ui.screens.filter

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/**
 * Emits into the caller's Column, so headers and rows stack vertically using that column's own
 * spacing and alignment. Reading state.value below makes the whole section recompose on any
 * FilterState change.
 */
@Composable
fun ColumnScope.FilterSectionContent(
    viewModel: VedFilterViewModel,
    state: State<FilterState>
) {
    Text("Потребление (м³)", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)

    // Both fields take weight 1f, so they split the width left after the 10.dp gap equally. Inside
    // the Row lambda RowScope is the innermost receiver, so weight resolves there and not to the
    // outer ColumnScope.
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        FilterField(
            label = "От",
            value = state.value.consumptionFrom,
            onChange = { viewModel.onConsumptionFromChange(it) },
            modifier = Modifier.weight(1f),
            keyboardType = KeyboardType.Number
        )
        FilterField(
            label = "До",
            value = state.value.consumptionTo,
            onChange = { viewModel.onConsumptionToChange(it) },
            modifier = Modifier.weight(1f),
            keyboardType = KeyboardType.Number
        )
    }

    // Each group after the first gets an 8.dp gap above its header. The first has none, so the
    // section starts flush with whatever the caller placed before it.
    Spacer(Modifier.height(8.dp))
    Text("Общий долг", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        FilterField(
            label = "От",
            value = state.value.totalDebtFrom,
            onChange = { viewModel.onTotalDebtFromChange(it) },
            modifier = Modifier.weight(1f),
            keyboardType = KeyboardType.Number
        )
        FilterField(
            label = "До",
            value = state.value.totalDebtTo,
            onChange = { viewModel.onTotalDebtToChange(it) },
            modifier = Modifier.weight(1f),
            keyboardType = KeyboardType.Number
        )
    }

    Spacer(Modifier.height(8.dp))
    Text("Долг ОВМ", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        FilterField(
            label = "От",
            value = state.value.ovmDebtFrom,
            onChange = { viewModel.onOvmDebtFromChange(it) },
            modifier = Modifier.weight(1f),
            keyboardType = KeyboardType.Number
        )
        FilterField(
            label = "До",
            value = state.value.ovmDebtTo,
            onChange = { viewModel.onOvmDebtToChange(it) },
            modifier = Modifier.weight(1f),
            keyboardType = KeyboardType.Number
        )
    }

    Spacer(Modifier.height(8.dp))
    Text("Сумма оплаты", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        FilterField(
            label = "От",
            value = state.value.paymentFrom,
            onChange = { viewModel.onPaymentFromChange(it) },
            modifier = Modifier.weight(1f),
            keyboardType = KeyboardType.Number
        )
        FilterField(
            label = "До",
            value = state.value.paymentTo,
            onChange = { viewModel.onPaymentToChange(it) },
            modifier = Modifier.weight(1f),
            keyboardType = KeyboardType.Number
        )
    }
}
