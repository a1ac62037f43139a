/*
 * Lays out the server address field, the storage-period field and the clear-past-period switch,
 * one after another, inside a caller's Column. Each control takes its value from one
 * SettingsUiState snapshot and passes user input straight to the matching SettingsViewModel
 * handler. Nothing is kept locally, so typed text appears only after the view model changes the
 * state and the section recomposes.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CleaningServices
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class SettingsFieldsSection(
    private val viewModel: SettingsViewModel,
    private val state:     State<SettingsUiState>,
) {
    /**
     * with(scope) makes the caller's ColumnScope the receiver of the body, so the controls below
     * are emitted as that Column's children in call order.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) = with(scope) {
        // One snapshot is read per composition, so all three controls show values from the same
        // SettingsUiState.
        val s = state.value
        // The Uri keyboard only changes the soft keyboard layout, and the address text reaches
        // onUrlChange unchecked.
        OutlinedTextField(
            value         = s.url,
            onValueChange = viewModel::onUrlChange,
            modifier      = Modifier.fillMaxWidth(),
            textStyle     = TextStyle(fontSize = 18.sp),
            label         = { Text("Адрес сервера АПИ") },
            leadingIcon   = { Icon(Icons.Filled.Link, contentDescription = null) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
            singleLine    = true,
            shape         = RoundedCornerShape(12.dp),
        )
        // The gap is 16 dp between the two text fields and 8 dp before the switch row, which has
        // no top padding of its own here.
        Spacer(modifier = Modifier.height(16.dp))

        // As with the address, parsing the period text into an integer is left to onPeriodChange.
        // A stored period of 48 shows "48".
        OutlinedTextField(
            // A value of 0 is shown as an empty field
            value         = if (s.period == 0) "" else s.period.toString(),
            onValueChange = viewModel::onPeriodChange,
            modifier      = Modifier.fillMaxWidth(),
            textStyle     = TextStyle(fontSize = 18.sp),
            label         = { Text("Период хранения в часах") },
            leadingIcon   = { Icon(Icons.Filled.Schedule, contentDescription = null) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine    = true,
            shape         = RoundedCornerShape(12.dp),
        )
        Spacer(modifier = Modifier.height(8.dp))

        // The switch reflects clearPastPeriod, and each toggle is reported to
        // onClearPastPeriodChange.
        SettingsSwitchRow(
            title       = "Очистка прошлого периода",
            checked     = s.clearPastPeriod,
            onCheckedChange = viewModel::onClearPastPeriodChange,
            icon        = Icons.Filled.CleaningServices,
        )
    }
}
