/*
 * Shows the device registration form and sends every edit to CreateAccountViewModel, rendering
 * whatever its uiState holds. Every field change goes through a view model handler, and the screen
 * keeps only one local flag: whether the subdivision menu is open. The subdivision list, errors,
 * the success message and the loading flag all come from the state. Once a message arrives, the
 * submit button is replaced by one that calls onSignIn.
 */
package com.alnotec.mobile.ui.screens.account

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import org.koin.androidx.compose.koinViewModel

/**
 * Заявка на регистрацию устройства контролёра. После отправки заявку подтверждает администратор;
 * её статус проверяется с экрана входа (onSignIn возвращает туда).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateAccountScreen(
    onBack: () -> Unit,
    onSignIn: () -> Unit,
    viewModel: CreateAccountViewModel = koinViewModel(),
) {
    val state by viewModel.uiState.collectAsState()
    // This flag is local to the screen, so an open menu is forgotten if the screen leaves
    // composition; the chosen code itself lives in the view model.
    var subdivisionsOpen by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Регистрация устройства") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Назад") }
                },
            )
        },
    ) { padding ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
        ) {
            // The number keyboard is only a hint: the field accepts any text, and onCodeChange
            // stores it as typed.
            OutlinedTextField(
                value = state.fsbdvcode,
                onValueChange = viewModel::onCodeChange,
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Код контролёра") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
            )
            Spacer(Modifier.height(12.dp))
            OutlinedTextField(
                value = state.chiefname,
                onValueChange = viewModel::onNameChange,
                modifier = Modifier.fillMaxWidth(),
                label = { Text("ФИО") },
                singleLine = true,
            )
            Spacer(Modifier.height(12.dp))
            // Подразделение — только из списка сервера.
            Box {
                OutlinedButton(onClick = { subdivisionsOpen = true }, modifier = Modifier.fillMaxWidth()) {
                    // The button shows the name paired with the stored code. While no entry's code
                    // matches sbdvcode, for example before any choice, the placeholder stays; with
                    // duplicate codes the first pair wins.
                    val selected = state.subdivisions.firstOrNull { it.first == state.sbdvcode }
                    Text(selected?.second ?: "Подразделение", modifier = Modifier.weight(1f))
                    Icon(Icons.Filled.ArrowDropDown, null)
                }
                DropdownMenu(expanded = subdivisionsOpen, onDismissRequest = { subdivisionsOpen = false }) {
                    // Each pair is (code, name): the name is shown, and picking it stores the code
                    // and then closes the menu.
                    for ((code, name) in state.subdivisions) {
                        DropdownMenuItem(
                            text = { Text(name) },
                            onClick = { viewModel.onSubdivisionSelect(code); subdivisionsOpen = false },
                        )
                    }
                }
            }
            Spacer(Modifier.height(12.dp))
            // The entry is masked on screen, but the value itself is kept as plain text in the UI
            // state.
            OutlinedTextField(
                value = state.password,
                onValueChange = viewModel::onPasswordChange,
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Пароль") },
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true,
            )
            // Any field edit clears the error in the view model, so this whole block, retry button
            // included, disappears as soon as the user types.
            state.error?.let {
                Spacer(Modifier.height(12.dp))
                Text(it, color = MaterialTheme.colorScheme.error)
                // Retry is offered only while no subdivisions are loaded, so an error from a
                // failed submission after a successful load shows no retry.
                if (state.subdivisions.isEmpty()) {
                    TextButton(onClick = viewModel::loadSubdivisions) { Text("Повторить") }
                }
            }
            state.message?.let {
                Spacer(Modifier.height(12.dp))
                Text(it, color = MaterialTheme.colorScheme.primary)
            }
            Spacer(Modifier.height(24.dp))
            // A message means the request was accepted. The form stays editable but cannot be sent
            // again, and the only action left is returning to sign-in.
            if (state.message == null) {
                // isLoading is shared with the subdivision load, so this button is also disabled
                // and shows the spinner while the list is being fetched.
                Button(
                    onClick = viewModel::submit,
                    enabled = !state.isLoading,
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                ) {
                    if (state.isLoading) CircularProgressIndicator(Modifier.size(24.dp), strokeWidth = 2.dp)
                    else Text("Отправить заявку")
                }
            } else {
                Button(onClick = onSignIn, modifier = Modifier.fillMaxWidth().height(52.dp)) { Text("Ко входу") }
            }
        }
    }
}
