package com.alnotec.mobile.ui.screens.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoSizeSelectLarge
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import app.settings.actions.FontSizeStepper
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alnotec.mobile.ui.screens.pin.PinScreen
import com.alnotec.mobile.ui.screens.pin.PinViewModel
import org.koin.androidx.compose.koinViewModel

/**
 * Строка настройки с иконкой, подписью и переключателем; нажатие на всю строку переключает.
 *
 * The icon and the gap after it take 48 dp, so hints indented by 48 dp line up with the title.
 */
@Composable
fun SettingsSwitchRow(
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    icon: ImageVector,
    enabled: Boolean = true,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(value = checked, enabled = enabled, role = Role.Switch, onValueChange = onCheckedChange)
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(24.dp))
        Text(title, Modifier.weight(1f), fontSize = 16.sp)
        // The row handles the toggle, so the switch itself only shows the state.
        Switch(checked = checked, onCheckedChange = null, enabled = enabled)
    }
}

/**
 * Экран настроек: разделы сворачиваются каждый сам по себе, все изначально свёрнуты.
 *
 * onVoiceWords opens the command-words editor from the input section; the next four callbacks
 * are the help buttons in their order (help, tutorial, about, accounts on the device).
 */
@Composable
fun SettingsScreen(
    onNavigateBack: () -> Unit,
    onVoiceWords: () -> Unit,
    onHelp: () -> Unit,
    onOnboarding: () -> Unit,
    onAbout: () -> Unit,
    onAccounts: () -> Unit,
    viewModel: SettingsViewModel = koinViewModel(),
    pinViewModel: PinViewModel = koinViewModel(),
) {
    val uiState = viewModel.uiState.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    // Открытые разделы: сервер, синхронизация, фото, резервы, внешний вид, ввод, безопасность, справка
    val sections = List(8) { remember { mutableStateOf(false) } }
    val pinInput = remember { mutableStateOf("") }
    val pinError = remember { mutableStateOf<String?>(null) }

    LaunchedEffect(uiState.value.message) { SettingsScreenSnackbarEffect(uiState, snackbarHostState, viewModel) }

    // ПИН-код: установка и изменение закрываются через свои флаги, отключение — вводом текущего ПИН
    val pinState = pinViewModel.uiState.collectAsState()
    val showPinSetup = remember { mutableStateOf(false) }
    val showPinChange = remember { mutableStateOf(false) }
    // The section asks through the view model; its request is taken over by the holder here.
    LaunchedEffect(uiState.value.pinSetupShowing, uiState.value.pinChangeShowing) {
        if (uiState.value.pinSetupShowing) { showPinSetup.value = true; viewModel.setPinSetupShowing(false) }
        if (uiState.value.pinChangeShowing) { showPinChange.value = true; viewModel.setPinChangeShowing(false) }
    }
    when {
        showPinSetup.value -> { SettingsScreenSetupPin(pinViewModel, viewModel, showPinSetup)(); return }
        showPinChange.value -> { SettingsScreenChangePin(pinViewModel, pinState, showPinChange)(); return }
        uiState.value.pinRemoveShowing -> {
            // The current PIN turns the lock off and clears the PIN (the switch's "off" handler).
            PinScreen(
                mode = "enter",
                expectedPin = pinState.value.oldPin,
                onPinVerified = {
                    PinToggleCallback(viewModel, pinViewModel, showPinSetup)(false)
                    viewModel.setPinRemoveShowing(false)
                },
                onSecondary = { viewModel.setPinRemoveShowing(false) },
            )
            return
        }
    }

    Scaffold(
        topBar = { SettingsScreenTopBar(uiState, viewModel, onNavigateBack)() },
        snackbarHost = { SettingsScreenSnackbarHost(snackbarHostState)() },
    ) { innerPadding ->
        // Called directly: a class implementing a composable function type can't be handed over
        // as the slot lambda itself.
        SettingsScreenContent(
            sections[0], sections[1], sections[2], sections[3], sections[4], sections[5], sections[6], sections[7],
            viewModel, uiState, onVoiceWords, pinViewModel, pinInput, pinError,
            onHelp, onOnboarding, onAbout, onAccounts,
        )(innerPadding)
    }
}

/**
 * Строка с подписью и шагом −/+ на единицу; FontSizeStepper держит значение в 8..24 (размеры
 * шрифтов списков).
 */
@Composable
fun SettingsOptionRow(label: String, value: Int, onChange: (Int) -> Unit) {
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f), fontSize = 16.sp)
        IconButton(onClick = { FontSizeStepper(value, 0, onChange).invoke() }, Modifier.semantics { contentDescription = "Уменьшить" }) {
            SettingsScreenLambda17()
        }
        Text("$value", Modifier.width(32.dp), fontSize = 16.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        IconButton(onClick = { FontSizeStepper(value, 1, onChange).invoke() }, Modifier.semantics { contentDescription = "Увеличить" }) {
            ComposableSingletonsSettingsScreenKt18.instance()
        }
    }
}

/**
 * Строка с подписью и значением; нажатие открывает окно, где число вводится и применяется
 * кнопкой «Применить». Пустое или нечисловое поле ничего не применяет.
 */
@Composable
fun SettingsOptionPickerRow(label: String, value: Int, onChange: (Int) -> Unit) {
    val open = remember { mutableStateOf(false) }
    Row(
        Modifier.fillMaxWidth().clickable { open.value = true }.padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Filled.PhotoSizeSelectLarge, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(24.dp))
        Text(label, Modifier.weight(1f), fontSize = 16.sp)
        Text("$value", fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
    if (open.value) {
        val text = remember { mutableStateOf(value.toString()) }
        AlertDialog(
            onDismissRequest = { open.value = false },
            title = { Text(label) },
            text = {
                OutlinedTextField(
                    value = text.value,
                    onValueChange = { text.value = it.filter(Char::isDigit) },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    text.value.toIntOrNull()?.let(onChange)
                    open.value = false
                }) { ComposableSingletonsSettingsScreenKt21.instance(this) }
            },
            dismissButton = {
                TextButton(onClick = { open.value = false }) { ComposableSingletonsSettingsScreenKt20.instance(this) }
            },
        )
    }
}

/** Абонентов на странице списка «Население»: шаг 10, от 10 до 200. */
@Composable
fun SettingsNumberRow(value: Int, onSelect: (Int) -> Unit) {
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        ComposableSingletonsSettingsScreenKt25.instance()
        Spacer(Modifier.width(24.dp))
        Column(Modifier.weight(1f)) { ComposableSingletonsSettingsScreenKt24.instance() }
        IconButton(
            onClick = { if (value > 10) onSelect((value - 10).coerceAtLeast(10)) },
            Modifier.semantics { contentDescription = "Уменьшить" },
        ) { SettingsScreenLambda17() }
        Text("$value", Modifier.width(40.dp), fontSize = 16.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        IconButton(
            onClick = { if (value < 200) onSelect((value + 10).coerceAtMost(200)) },
            Modifier.semantics { contentDescription = "Увеличить" },
        ) {
            ComposableSingletonsSettingsScreenKt18.instance()
        }
    }
}

/** Целевой размер фото при сжатии, КБ (хранилище держит его в 50..1000). */
@Composable
fun SettingsNumberPickerRow(value: Int, onSelect: (Int) -> Unit) {
    SettingsOptionPickerRow("Размер фото после сжатия, КБ", value, onSelect)
}

/**
 * Проверка связи: адрес сервера и кнопка «Проверить», которая отдаёт адрес в onSelect.
 */
@Composable
fun SettingsSelectRow(label: String, onSelect: (String) -> Unit) {
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        ComposableSingletonsSettingsScreenKt23.instance()
        Spacer(Modifier.width(24.dp))
        Text(label, Modifier.weight(1f), fontSize = 14.sp)
        TextButton(onClick = { onSelect(label) }) { Text("Проверить связь") }
    }
}

/**
 * Сворачиваемая группа настроек: заголовок с иконкой цвета color, тело видно, пока enabled.
 * JvmName keeps the name plain, though Color is a value class.
 */
@JvmName("SettingsGroup")
@Composable
fun SettingsGroup(
    title: String,
    icon: ImageVector,
    color: Color,
    enabled: Boolean,
    onClick: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(Modifier.fillMaxWidth()) {
        SettingsSectionContent(onClick, enabled, icon, color, title, content)
    }
}

/** Итог проверки связи: зелёный — сервер отвечает, красный — нет; пока проверки не было, пусто. */
@Composable
fun ServerCheckStatus(state: SettingsUiState) {
    val text = if (state.connectionState == 1) "Проверка связи…" else state.statusMessage
    if (text.isEmpty()) return
    Text(
        text,
        Modifier.padding(start = 48.dp, bottom = 8.dp),
        color = when (state.connectionState) {
            2 -> Color(0xFF2E7D32)
            3 -> MaterialTheme.colorScheme.error
            else -> MaterialTheme.colorScheme.onSurfaceVariant
        },
        fontSize = 14.sp,
    )
}
