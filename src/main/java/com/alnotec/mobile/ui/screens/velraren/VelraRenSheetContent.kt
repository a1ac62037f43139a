/*
 * Builds the scanner's bottom sheet and its top bar pieces. VelraRenContent gets the recognition
 * state, the view model, onConfirm and two local states: an error list and a flag. When the flag
 * holds true, a dialog lists the errors and either goes back to correcting or confirms through
 * ConfirmReadingAction. The top bar menu is driven by the view model's menuOpen flow and its
 * uiState.
 */
package com.alnotec.mobile.ui.screens.velraren

import android.graphics.Bitmap
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.FlashOff
import androidx.compose.material.icons.filled.FlashOn
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import app.velraren.camera.ConfirmReadingAction
import app.velraren.camera.PermissionDialogAction
import app.velraren.camera.VelraRenViewModelAction
import org.koin.androidx.compose.koinViewModel

/**
 * Нижняя панель сканера: распознанное против предыдущего периода, «Отмена» (возврат) и
 * «Принять» с проверкой; замечания проверки показываются диалогом, из которого можно принять
 * показание всё равно.
 */
@Composable
internal fun VelraRenSheetContent(
    meterSerial: String,
    meterType: String,
    address: String,
    uiState: State<VelraRenUiState>,
    onRetake: () -> Unit,
    viewModel: VelraRenViewModel,
    onConfirm: Function5<Any?, Any?, Any?, Any?, Any?, Unit>,
    photoState: MutableState<Bitmap?>,
    loadingState: MutableState<Boolean>,
) {
    // Both states are typed Any?, so the dialog compares the flag with true and casts errors to
    // List<*>; a value of any other type stored in errors would make that cast throw.
    val errors = remember { mutableStateOf<Any?>(emptyList<String>()) }
    val showErrors = remember { mutableStateOf<Any?>(false) }
    // A blank serial or meter type is passed as null, while the address is passed unchanged.
    VelraRenContent(
        meterSerial.ifBlank { null }, meterType.ifBlank { null }, address,
        uiState, onRetake, viewModel, onConfirm, errors, showErrors,
    )
    // Only an exact Boolean true opens the dialog; any other value, including null, keeps it
    // closed.
    if (showErrors.value == true) {
        // Dismissing the dialog and pressing «Исправить» use the same action class, with codes 0
        // and 1.
        AlertDialog(
            onDismissRequest = PermissionDialogAction(showErrors, 0) as () -> Unit,
            title = { Text("Проверьте показание") },
            text = { Column { (errors.value as List<*>).forEach { Text(it.toString()) } } },
            confirmButton = {
                TextButton(onClick = ConfirmReadingAction(showErrors, uiState, onConfirm) as () -> Unit) { Text("Принять всё равно") }
            },
            dismissButton = {
                TextButton(onClick = PermissionDialogAction(showErrors, 1) as () -> Unit) { Text("Исправить") }
            },
        )
    }
}

@Composable
internal fun CancelButtonContent() {
    Text("Отмена")
}

@Composable
internal fun ValidateButtonContent() {
    Text("Принять", color = Color.White)
}

/** Значок кнопки «снять кадр». */
@Composable
internal fun TopBarIconContent(state: State<VelraRenUiState>) {
    // The content description follows isFrozen, which is true while a captured image exists.
    Icon(Icons.Filled.CameraAlt, if (state.value.isFrozen) "Кадр снят" else "Снять кадр")
}

/** Значок кнопки сброса. */
@Composable
internal fun TopBarStatusContent(state: State<VelraRenUiState>) {
    Icon(Icons.Filled.Refresh, "Сбросить")
}

/** Меню верхней панели: фонарик и автоснимок. */
@Composable
internal fun TopBarMenuContent(viewModel: VelraRenViewModel = koinViewModel()) {
    // The dropdown is open while menuOpen holds true; openMenu sets it, and dismissing writes
    // false straight into the flow.
    val open = viewModel.menuOpen.collectAsState()
    val state = viewModel.uiState.collectAsState()
    Box {
        Icon(Icons.Filled.MoreVert, "Меню")
        DropdownMenu(expanded = open.value, onDismissRequest = { viewModel.menuOpen.value = false }) {
            // The label and icon offer the opposite of the current torch state: with the torch on
            // they read «Выключить» and show FlashOff.
            DropdownMenuItem(
                text = { Text(if (state.value.torchEnabled) "Выключить фонарик" else "Включить фонарик") },
                leadingIcon = { Icon(if (state.value.torchEnabled) Icons.Filled.FlashOff else Icons.Filled.FlashOn, null) },
                onClick = VelraRenViewModelAction(viewModel, 0) as () -> Unit,
            )
            // This label shows the current auto-capture state, not the action a tap will take.
            DropdownMenuItem(
                text = { Text(if (state.value.autoCaptureEnabled) "Автоснимок: вкл." else "Автоснимок: выкл.") },
                onClick = VelraRenViewModelAction(viewModel, 1) as () -> Unit,
            )
        }
    }
}
