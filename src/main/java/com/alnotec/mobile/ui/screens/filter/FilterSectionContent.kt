/*
 * Lays out three filter panels inside the caller's column: general account and address filters,
 * meter status switches, and numeric from/to ranges. Every control reads its current value from
 * the shared FilterState snapshot held in the passed State. Every edit is sent straight to a
 * VedFilterViewModel setter, so the displayed value changes only once the view model publishes a
 * new FilterState. The only state kept locally is whether each dropdown is expanded, which is held
 * with remember.
 */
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
import com.alnotec.mobile.ui.theme.tertiaryColor
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType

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
        // The switch is bound to withOvm and its callback forwards the new boolean to setWithOvm.
        // Arrangement.End pushes it to the right edge of the full-width row.
        MiniSwitch("с/без ОВМ", filterState.value.withOvm, { viewModel.setWithOvm(it) })
    }

    // ── Код ОВМ ──────────────────────────────────────────────────────────
    HighlightedFilterField(
        "Код ОВМ", filterState.value.ovmCode, Modifier, true, highlighted = filterState.value.ovmCodeHighlighted,
        onValueChange = { viewModel.setOvmCode(it) }
    )

    // ── ЛС + ИИН ─────────────────────────────────────────────────────────
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // Both fields use weight 1f, so they split the row width equally after the 10dp gap. Each
        // one shows its own highlight flag from FilterState next to its value.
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

    // expandedStreet lives only in this composition, not in FilterState. It resets to closed
    // whenever this content leaves composition, and onExpandedChange copies whatever open or
    // closed value the menu box requests.
    ExposedDropdownMenuBox(
        expanded = expandedStreet,
        onExpandedChange = { expandedStreet = it }
    ) {
        // A street that is empty or only whitespace shows the placeholder "Все улицы". For
        // example, "" and "  " both display the placeholder, while "Abay" is shown as is.
        val displayText = if (filterState.value.street.isBlank()) "Все улицы" else filterState.value.street
        // The field is disabled and read-only, and its onValueChange ignores input, so typing
        // never changes the street. The value changes only through the menu below, and menuAnchor
        // positions that menu against this field.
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
        // Tapping outside the open menu dismisses it by setting the flag back to false.
        ExposedDropdownMenu(
            expanded = expandedStreet,
            onDismissRequest = { expandedStreet = false }
        ) {
            // The menu body receives the current flag and a callback that writes it, so it can
            // close the menu itself. It also receives filterState and viewModel.
            DropdownMenuContent(expandedStreet, { expandedStreet = it }, filterState, viewModel)
        }
    }

    // ── Дом + День Гр. ───────────────────────────────────────────────────
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        HighlightedFilterField("Дом", filterState.value.house, highlighted = filterState.value.houseHighlighted,
            modifier = Modifier.weight(1f), onValueChange = { viewModel.setHouse(it) })
        // The schedule day uses plain FilterField with an onChange callback, so unlike the
        // neighbouring house field it has no highlight flag.
        FilterField("День Гр.", filterState.value.scheduleDay,
            modifier = Modifier.weight(1f),
            onChange = { viewModel.setScheduleDay(it) })
    }

    // ── ГКП + ВРМ ────────────────────────────────────────────────────────
    Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        // The two switches are independent toggles of equal width with a 16dp gap. Each writes
        // only its own boolean through the view model.
        CompactSwitch("ГКП", filterState.value.gkp, modifier = Modifier.weight(1f), onCheckedChange = { viewModel.setGkp(it) })
        CompactSwitch("ВРМ", filterState.value.vrm, modifier = Modifier.weight(1f), onCheckedChange = { viewModel.setVrm(it) })
    }
}

/**
 * Renders the meter filters: a serial number field, a dropdown, and rows of paired yes/no
 * switches. Every switch forwards its boolean through a function reference to its own view model
 * handler. In the code shown, each switch in a pair writes only its own flag, so both switches of
 * a pair can be on at the same time.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ColumnScope.MeterFilterSectionContent(
    viewModel: VedFilterViewModel,
    filterState: State<FilterState>
) {
    // The state is read once into filter, and every control below uses that same snapshot. Reading
    // .value here subscribes this composable, so it recomposes and reads the state again after
    // each update.
    val filter = filterState.value
    // The method reference passes every new text unchanged to onSerialNumberChanged.
    HighlightedFilterField(
        label = "Зав. номер",
        value = filter.serialNumber,
        highlighted = filter.highlights,
        onValueChange = viewModel::onSerialNumberChanged
    )
    // Expanded flag of the dropdown, kept across recompositions
    val expanded = remember { mutableStateOf(false) }
    // Unlike the street menu, the MutableState object itself is passed down rather than a
    // delegated var. This lets VedFilterDropdownBox read the flag and change it directly.
    ExposedDropdownMenuBox(
        expanded = expanded.value,
        onExpandedChange = { expanded.value = it }
    ) {
        VedFilterDropdownBox(
            expandedState = expanded,
            filterState = filterState,
            viewModel = viewModel
        )
    }
    Row(
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Only the "Снятые"/"Не снятые" pair sets color to tertiaryColor; the other switches use
        // CompactSwitch's default color.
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
    // Meter installed "yes" and "no" are separate flags, and each switch writes only its own.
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
    // Integration "yes" and "no" switches, each bound to its own field.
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
    // Required-photo "yes" and "no" switches, each bound to its own field.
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
    // This switch sits outside any Row and has no weight, so it takes its own line at
    // CompactSwitch's default width.
    CompactSwitch(
        label = "Поверка (просроч.)",
        checked = filter.verificationOverdue,
        onCheckedChange = viewModel::onVerificationOverdueChanged
    )
    // Photo-taken and photo-sent switches share a row, each with equal width.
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
    // "Без фото" and "Не отпр." are further independent flags, shown here without a tertiaryColor
    // override.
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

/**
 * Renders four from/to ranges: consumption, total debt, OVM debt and payment. Each bound is held
 * as the raw field value from FilterState and is handed to its own view model handler unchanged.
 * KeyboardType.Number only selects the on-screen keyboard and does not reject non-numeric text, so
 * parsing and range checks are not done here.
 */
@Composable
fun ColumnScope.AmountFilterSectionContent(
    viewModel: VedFilterViewModel,
    state: State<FilterState>
) {
    // Each group opens with a bold titleMedium header. This first header gets no spacer because it
    // starts the section.
    Text("Потребление (м³)", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)

    // Both fields use weight 1f, so the From and To bounds split the row equally with a 10dp gap.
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

    // An 8dp spacer separates each group from the one before it.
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

    // The OVM debt bounds are stored in separate fields from the total debt bounds above.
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

    // The payment amount range is the last group; its To field is the section's final control.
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
