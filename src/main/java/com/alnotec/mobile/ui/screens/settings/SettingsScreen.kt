package com.alnotec.mobile.ui.screens.settings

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
