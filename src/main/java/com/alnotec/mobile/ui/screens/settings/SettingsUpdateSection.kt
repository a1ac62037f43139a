/*
 * Shows two switch-and-interval pairs inside a caller's Column: automatic data refresh with its
 * interval, and app update checks with their check period. Each interval field is wrapped in
 * AnimatedVisibility keyed on its switch's flag, so the field animates in when the flag turns true
 * and out when it turns false. Flags and intervals are read from SettingsUiState, and every change
 * is sent to the matching SettingsViewModel handler without being stored here.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoMode
import androidx.compose.material.icons.filled.Update
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Timer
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

class SettingsUpdateSection(
    private val viewModel: SettingsViewModel,
    private val state:     State<SettingsUiState>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) = with(scope) {
        // This snapshot drives the switches and the visibility flags, while the interval fields
        // read state.value again inside their own content lambdas.
        val s = state.value
        SettingsSwitchRow(
            title = "Авто-обновление данных",
            checked = s.autoRefresh,
            onCheckedChange = viewModel::onAutoRefreshChange,
            icon = Icons.Filled.AutoMode,
        )

        // Content stays composed while the exit animation runs after autoRefresh turns false.
        // Reading state.value inside the lambda keeps the interval text tied to the latest state
        // during that time. If autoRefreshInterval is 6, the field shows "6".
        AnimatedVisibility(s.autoRefresh) {
            // Reads the current state itself; 0 is shown as an empty field
            OutlinedTextField(
                value = if (state.value.autoRefreshInterval == 0) "" else state.value.autoRefreshInterval.toString(),
                onValueChange = viewModel::onAutoRefreshIntervalChange,
                modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                textStyle = TextStyle(fontSize = 18.sp),
                label = { Text("Автописк по расписанию") },
                leadingIcon = { Icon(Icons.Outlined.Timer, contentDescription = null) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                shape = RoundedCornerShape(12.dp)
            )
        }
        // Controls stack in call order: refresh switch, its field, update-check switch, its field.
        // The second switch moves down smoothly as the first field expands or collapses.
        SettingsSwitchRow(
            title     = "Проверять обновления приложения",
            checked   = s.checkAppUpdates,
            onCheckedChange = viewModel::onCheckAppUpdatesChange,
            icon      = Icons.Filled.Update,
        )

        // The field is in composition only while checkAppUpdates is true or its exit animation is
        // still running.
        AnimatedVisibility(s.checkAppUpdates) {
            // Unlike the refresh field, this one has supporting text below it. The raw input goes
            // to onAppUpdateCheckIntervalChange, and a stored 0 is shown as an empty field.
            OutlinedTextField(
                value = if (state.value.appUpdateCheckInterval == 0) "" else state.value.appUpdateCheckInterval.toString(),
                onValueChange = viewModel::onAppUpdateCheckIntervalChange,
                modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                textStyle = TextStyle(fontSize = 18.sp),
                label = { Text("Автопроверка обновлений") },
                leadingIcon = { Icon(Icons.Outlined.History, contentDescription = null) },
                supportingText = { Text("Период в часах для проверки обновлений приложения") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                shape = RoundedCornerShape(12.dp)
            )
        }
    }
}
