/*
 * Renders the appearance settings as one composable function object: a theme scheme row, five font
 * size rows, five list colour pickers, a fast mode switch, a dark mode row and a field mode
 * switch, in that fixed order, with bold headings between groups. Each call reads the current
 * SettingsUiState snapshot for every displayed value. Every change handler comes from g_2.g with
 * the view model, an integer and the captured composer. Handlers are remembered per view model, so
 * recompositions reuse them and only the displayed values change.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.WbSunny
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.g_2
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.filter.util.ComposeShapeHelpers

/**
 * The appearance section's rows, called with the ColumnScope of the section body (a receiver
 * function type can't be a supertype, so the scope is a plain parameter).
 */
class SettingsSectionContent(
    private val viewModel: SettingsViewModel,
    private val uiState: State<SettingsUiState>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // Reading value during composition subscribes this function to uiState, so any field
        // change recomposes the whole section; a new subscribers size, for example, redraws its
        // row with the new value while the other rows keep their remembered handlers.
        val state = uiState.value
        // The callback factory takes the composer itself, so it is captured outside remember.
        val composer = currentComposer

        // Keyed only on viewModel, the handler is built once and kept across recompositions; a
        // different view model instance makes a new one, while a different composer alone does
        // not.
        val onThemeScheme = remember(viewModel) { g_2.g(viewModel, 0, composer) }
            themeSchemeRow(selected = state.themeScheme, onSelect = onThemeScheme)

            ComposeShapeHelpers.addSpacer(16f, Modifier)

            androidx.compose.material3.Text(
                text = "Размеры шрифтов:",
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )

            // The integers passed to g_2.g differ across all fourteen handlers, so no two rows get
            // handlers built from the same arguments.
            val onSubscribers = remember(viewModel) { g_2.g(viewModel, 5, composer) }
            fontSizeRow(value = state.subscribers, label = "Население: Абоненты", onChange = onSubscribers)

            val onDevices = remember(viewModel) { g_2.g(viewModel, 6, composer) }
            fontSizeRow(value = state.devices, label = "Население: Приборы", onChange = onDevices)

            val onIndustry = remember(viewModel) { g_2.g(viewModel, 7, composer) }
            fontSizeRow(value = state.industry, label = "Пром" , onChange = onIndustry)

            val onSummary = remember(viewModel) { g_2.g(viewModel, 8, composer) }
            fontSizeRow(value = state.summary, label = "СВОД", onChange = onSummary)

            val onNonPayers = remember(viewModel) { g_2.g(viewModel, 9, composer) }
            fontSizeRow(value = state.nonPayers, label = "Неплательщики", onChange = onNonPayers)

            Spacer(modifier = Modifier.height(16.dp))

            androidx.compose.material3.Text(
                text = "Цвета списка:",
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )

            // Each colour row shows the colour stored in state, not a local choice, so a pick
            // appears only after the state reports it back.
            val onAllColor = remember(viewModel) { g_2.g(viewModel, 10, composer) }
            colorPickerRow(label = "Все снято", selectedColor = state.allColor, onSelect = onAllColor)

            val onPartialColor = remember(viewModel) { g_2.g(viewModel, 11, composer) }
            colorPickerRow(label = "Частично снято", selectedColor = state.partialColor, onSelect = onPartialColor)

            val onOffColor = remember(viewModel) { g_2.g(viewModel, 12, composer) }
            colorPickerRow(label = "Отключён", selectedColor = state.offColor, onSelect = onOffColor)

            val onNoneColor = remember(viewModel) { g_2.g(viewModel, 13, composer) }
            colorPickerRow(label = "Не снято", selectedColor = state.noneColor, onSelect = onNoneColor)

            val onSelectedColor = remember(viewModel) { g_2.g(viewModel, 1, composer) }
            colorPickerRow(label = "Выбранный", selectedColor = state.selectedColor, onSelect = onSelectedColor)

            // The switch is controlled: checked mirrors state.fastMode, so toggling changes the
            // switch only once the new state arrives and recomposes this function.
            val onFastMode = remember(viewModel) { g_2.g(viewModel, 2, composer) }
            SettingsSwitchRow(
                title = "Режим быстродействия",
                checked = state.fastMode,
                onCheckedChange = onFastMode,
                icon = Icons.Filled.Speed
            )

            Spacer(modifier = Modifier.height(16.dp))

            androidx.compose.material3.Text(
                text = "Тёмная тема:",
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )

            // Like every other row, darkModeRow keeps no selection of its own here; it gets the
            // stored selection and the remembered handler.
            val onDarkMode = remember(viewModel) { g_2.g(viewModel, 3, composer) }
            darkModeRow(selected = state.darkMode, onSelect = onDarkMode)

            // The field mode switch follows the same controlled pattern, with checked taken from
            // state.fieldMode on each recomposition.
            val onFieldMode = remember(viewModel) { g_2.g(viewModel, 4, composer) }
            SettingsSwitchRow(
                title = "Полевой режим (крупнее, контрастнее)",
                checked = state.fieldMode,
                onCheckedChange = onFieldMode,
                icon = Icons.Filled.WbSunny
            )
    }
}
