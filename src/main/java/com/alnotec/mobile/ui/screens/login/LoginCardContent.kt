/*
 * Builds the body of the login card as a Compose column. It shows a title, chips for recent
 * accounts when there are any, a numeric code field, a password field with a visibility toggle, a
 * stay-logged checkbox, animated error, status and device panels, and the login button. Every
 * value it shows is read from uiState, and every edit is passed to viewModel rather than kept
 * locally. The only other state is the password-visibility flag, which the caller passes in and
 * PasswordVisibilityToggle shares. The class is built once with its state holders and then called
 * through invoke from inside the card's ColumnScope.
 */
package com.alnotec.mobile.ui.screens.login

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import app.ui.LoginKeyboardLambda
import app.ui.SwitchAccountAction
import com.alnotec.mobile.ui.theme.BattleshipAmber
import com.alnotec.mobile.ui.theme.BattleshipLight

/**
 * Holds the view model, a read-only view of the screen state and the shared visibility flag.
 * Because uiState.value is read inside invoke, Compose tracks those reads and recomposes this
 * content whenever the state changes.
 */
internal class LoginCardContent(
    private val viewModel: LoginViewModel,
    private val uiState: State<LoginUiState>,
    private val passwordVisible: MutableState<Boolean>,
) {
    /** Content of the login card, shown inside the card's column. */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = "Вход в систему",
                color = BattleshipLight,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleLarge,
            )
            Spacer(Modifier.height(24.dp))
            // The header, chips and trailing 16dp spacer appear only when the list is non-empty.
            // With an empty list, the code field follows the title after the single 24dp spacer.
            if (uiState.value.recentAccounts.isNotEmpty()) {
                Text(
                    text = "Недавние инспекторы",
                    modifier = Modifier.fillMaxWidth(),
                    color = Color.Gray,
                    style = MaterialTheme.typography.labelMedium,
                )
                Spacer(Modifier.height(8.dp))
                // Setting maxItemsInEachRow to Int.MAX_VALUE puts no count limit on a row. Chips
                // wrap only when the width runs out, with 8dp between chips and 4dp between rows.
                FlowRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    maxItemsInEachRow = Int.MAX_VALUE,
                ) {
                    // One chip per recent account; the account matching the entered code is highlighted
                    for (account in uiState.value.recentAccounts) {
                        // The code must match exactly. A partly typed code highlights no chip, and
                        // two accounts with the same fsbdvcode would both be highlighted.
                        val isSelected = account.fsbdvcode == uiState.value.code
                        // Keyed on both viewModel and account, so each chip keeps the same click
                        // handler across recompositions. A new handler is built only when either
                        // key changes.
                        val onClick = remember(viewModel, account) {
                            SwitchAccountAction(viewModel, account)
                        }
                        AssistChip(
                            onClick = onClick,
                            label = { AccountLabel(account) },
                            leadingIcon = { RecentAccountChipIcon() },
                            colors = if (isSelected) {
                                // Highlighted chips get amber at 12% alpha behind light text, and
                                // all other chips use the default colors.
                                AssistChipDefaults.assistChipColors(
                                    containerColor = BattleshipAmber.copy(alpha = 0.12f),
                                    labelColor = BattleshipLight,
                                )
                            } else {
                                AssistChipDefaults.assistChipColors()
                            },
                        )
                    }
                }
                Spacer(Modifier.height(16.dp))
            }
            // The field holds no text of its own. It shows uiState's code and forwards each
            // keystroke to onCodeChange, so the visible value changes only when the view model
            // updates the state. It uses a number keyboard with a Next action.
            OutlinedTextField(
                value = uiState.value.code,
                onValueChange = viewModel::onCodeChange,
                modifier = Modifier.fillMaxWidth(),
                label = { CodeFieldLabel() },
                leadingIcon = { CodeFieldIcon() },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Next,
                ),
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    cursorColor = BattleshipAmber,
                    focusedBorderColor = BattleshipAmber,
                    focusedLabelColor = BattleshipAmber,
                ),
            )
            Spacer(Modifier.height(16.dp))
            // Built once per view model and reused on every recomposition. It is the only keyboard
            // action wired in this card and runs when Done is pressed in the password field.
            val onDone = remember(viewModel) { LoginKeyboardLambda(viewModel, 3) }
            OutlinedTextField(
                value = uiState.value.password,
                onValueChange = viewModel::onPasswordChange,
                modifier = Modifier.fillMaxWidth(),
                label = { PasswordFieldLabel() },
                leadingIcon = { PasswordFieldIcon() },
                trailingIcon = { PasswordVisibilityToggle(passwordVisible) },
                visualTransformation = if (passwordVisible.value) {
                    VisualTransformation.None
                } else {
                    PasswordVisualTransformation()
                },
                keyboardOptions = KeyboardOptions(
                    imeAction = ImeAction.Done,
                ),
                keyboardActions = KeyboardActions(
                    onDone = onDone,
                ),
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    cursorColor = BattleshipAmber,
                    focusedBorderColor = BattleshipAmber,
                    focusedLabelColor = BattleshipAmber,
                ),
            )
            Spacer(Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The checked state comes from uiState, and taps go to onStayLoggedChange. The box
                // redraws only after the view model updates stayLogged.
                Checkbox(
                    checked = uiState.value.stayLogged,
                    onCheckedChange = viewModel::onStayLoggedChange,
                    colors = CheckboxDefaults.colors(
                        checkedColor = BattleshipAmber,
                        checkmarkColor = Color.White,
                    ),
                )
                Text(
                    text = "Оставаться в системе",
                    color = Color.Gray,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // Shown while error is non-null. Fading and expanding in, then fading and shrinking
            // out, makes the content below slide instead of jump.
            AnimatedVisibility(
                visible = uiState.value.error != null,
                enter = fadeIn().plus(expandVertically()),
                exit = fadeOut().plus(shrinkVertically()),
            ) {
                ErrorMessageSurface(uiState)
            }
            // Uses the same rule and animations for statusInfo. Error and status are independent,
            // so both panels can show at once, with the error first.
            AnimatedVisibility(
                visible = uiState.value.statusInfo != null,
                enter = fadeIn().plus(expandVertically()),
                exit = fadeOut().plus(shrinkVertically()),
            ) {
                StatusSurface(uiState)
            }
            // Uses AnimatedVisibility's default transitions. The content object is remembered per
            // view model, so it is not rebuilt on each recomposition while devicePending stays
            // true.
            AnimatedVisibility(
                visible = uiState.value.devicePending,
            ) {
                with(remember(viewModel) { DeviceStatusButtonContent(viewModel, uiState) }) { Content() }
            }
            Spacer(Modifier.height(16.dp))
            // Disabled while isLoading, so the button cannot trigger login again during a request.
            // Its disabled container is amber at half alpha, and elevation rises from 4dp to 8dp
            // while pressed.
            Button(
                onClick = viewModel::login,
                modifier = Modifier.fillMaxWidth().height(52.dp),
                enabled = !uiState.value.isLoading,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = BattleshipAmber,
                    disabledContainerColor = BattleshipAmber.copy(alpha = 0.5f),
                ),
                elevation = ButtonDefaults.buttonElevation(
                    defaultElevation = 4.dp,
                    pressedElevation = 8.dp,
                ),
            ) {
                // LoginButtonContent receives the whole state to decide what the button shows.
                LoginButtonContent(uiState)
            }
        }
    }
}
