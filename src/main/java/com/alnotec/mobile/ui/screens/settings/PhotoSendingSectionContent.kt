/*
 * Adds the photo transfer settings to the caller's column: the package switch and its animated
 * extra field, the package size field, the parallel loading switch with its hint and the path
 * auto-fix switch. Every control reads uiState.value when it composes. Every change goes to a
 * SettingsViewModel method by reference, so this code keeps no state of its own.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Declared on ColumnScope so the AnimatedVisibility below resolves to the column variant, which
 * expands and shrinks vertically. Items stack in the caller's Column.
 */
@Composable
internal fun ColumnScope.SettingsSectionContent(
    viewModel: SettingsViewModel,
    uiState: State<SettingsUiState>,
) {
    // The switch reflects packageSending, which also decides whether the animated field below is
    // shown.
    SettingsSwitchRow(
        title = "Пакетная отправка фото",
        checked = uiState.value.packageSending,
        onCheckedChange = viewModel::togglePackageSending,
        icon = Icons.Filled.Layers,
    )

    // Показывается только при включённой пакетной отправке
    AnimatedVisibility(visible = uiState.value.packageSending) {
        // A new SettingsAnimatedField is created whenever this block composes, and its invoke runs
        // with it as the receiver.
        with(SettingsAnimatedField(viewModel, uiState)) { invoke() }
    }

    // The size field after this spacer shows a packageSize of 0 as an empty box. Raw text from
    // every keystroke goes to updatePackageSize.
    Spacer(modifier = Modifier.height(12.dp))

    // This field stays visible even when package sending is off, because it sits outside the
    // AnimatedVisibility block.
    OutlinedTextField(
        value = if (uiState.value.packageSize == 0) "" else uiState.value.packageSize.toString(),
        onValueChange = viewModel::updatePackageSize,
        modifier = Modifier.fillMaxWidth(),
        label = { Text("Фото в пакете", fontSize = 16.sp, color = Color.Gray) },
        leadingIcon = { Icon(Icons.Filled.Layers, contentDescription = null) },
        supportingText = { Text("Количество фото в одном пакете", fontSize = 12.sp) },
        textStyle = TextStyle(fontSize = 18.sp),
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        shape = RoundedCornerShape(12.dp),
    )

    Spacer(modifier = Modifier.height(8.dp))

    SettingsSwitchRow(
        title = "Параллельная загрузка фото с сервера",
        checked = uiState.value.parallelLoading,
        onCheckedChange = viewModel::toggleParallelLoading,
        icon = Icons.Filled.CloudDownload,
    )
    // The hint is indented 48dp, the same start padding used by the other hint texts under
    // settings switches.
    Text(
        "Скачивание пачками одновременно (×3). Быстрее, но сильнее нагружает сеть и сервер. По умолчанию выключено.",
        fontSize = 12.sp,
        color = Color.Gray,
        modifier = Modifier.padding(start = 48.dp),
    )
    Spacer(modifier = Modifier.height(8.dp))

    // The last row of the section.
    SettingsSwitchRow(
        title = "Авто-исправление путей фото",
        checked = uiState.value.autoFixPaths,
        onCheckedChange = viewModel::toggleAutoFixPaths,
        icon = Icons.Filled.PhotoLibrary,
    )
}
