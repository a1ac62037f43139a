/*
 * Lays out a scrollable screen that compares a recognized meter reading with the previous period's
 * values, then offers cancel and validate buttons. Recognized values come from the observed UI
 * state. The two filter arguments serve both as the previous period's column values and as
 * references for case-insensitive matching. Validation is handed to ValidateReadingAction along
 * with the view model, the submit callback and the two mutable states.
 */
package com.alnotec.mobile.ui.screens.velraren

import app.velraren.camera.ValidateReadingAction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun VelraRenContent(
    firstFilter: String?,
    secondFilter: String?,
    previousPeriod: String,
    uiState: State<VelraRenUiState>,
    onCancel: () -> Unit,
    viewModel: VelraRenViewModel,
    onSubmit: Function5<Any?, Any?, Any?, Any?, Any?, Unit>,
    valueState: MutableState<Any?>,
    errorState: MutableState<Any?>,
) {
    Column(
        modifier = Modifier.padding(12.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Reading uiState.value here subscribes this Row to state changes, so both columns
            // recompose when the view model publishes a new result.
            val recognized = uiState.value.reading
            val unit = uiState.value.serialNumber
            val meterType = uiState.value.meterType
            // The unit slot holds serialNumber and the meter id slot holds confidence.
            val meterId = uiState.value.confidence

            // Compare the recognized values with those of the previous period
            val unitMatches = firstFilter?.let { r ->
                unit?.let { u -> u.equals(r, ignoreCase = true) }
            }
            // A match is null when either side is missing, so the column shows no verdict. For
            // example, secondFilter "Gas" against meterType "GAS" gives true, while a null
            // meterType gives null.
            val meterTypeMatches = secondFilter?.let { f ->
                meterType?.let { t -> t.equals(f, ignoreCase = true) }
            }

            // The reading itself is never flagged here. Only the serial number and meter type
            // carry match results.
            ResultColumn(
                label = "\u0420\u0430\u0441\u043f\u043e\u0437\u043d\u0430\u043d\u043e",
                labelColor = Color(0xFF00695C),
                value = recognized,
                unitValue = unit,
                meterTypeValue = meterType,
                meterIdValue = meterId,
                valueOk = null,
                unitOk = unitMatches,
                meterTypeOk = meterTypeMatches,
                modifier = Modifier.weight(1f),
            )
            // This column is reference only: every match flag and the id value are null.
            ResultColumn(
                label = "\u041f\u0440\u0435\u0434. \u043f\u0435\u0440\u0438\u043e\u0434",
                labelColor = Color(0xFF455A64),
                value = previousPeriod,
                unitValue = firstFilter,
                meterTypeValue = secondFilter,
                meterIdValue = null,
                valueOk = null,
                unitOk = null,
                meterTypeOk = null,
                modifier = Modifier.weight(1f),
            )
        }
        Spacer(Modifier.height(
            12.dp,
        ))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(
                onClick = onCancel,
                modifier = Modifier.weight(1f),
                content = { CancelButtonContent() },
            )

            // The action object is rebuilt only when a listed key changes, which gives the button
            // a stable click handler across recompositions.
            val onValidate = remember(viewModel, previousPeriod, firstFilter, onSubmit, uiState) {
                ValidateReadingAction(viewModel, previousPeriod, firstFilter, onSubmit, uiState, valueState, errorState)
            }
            // The button is enabled only once the UI state holds a recognized reading.
            Button(
                onClick = onValidate,
                modifier = Modifier.weight(1f),
                enabled = uiState.value.reading != null,
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF00695C),
                ),
                content = { ValidateButtonContent() },
            )
        }
    }
}
