/*
 * Removes the start-up PIN after checking the controller's code and password against the account
 * stored on the device. A tap on the button sets the checking flag and clears the old error, then
 * runs resetPinByPassword in a coroutine. On success onReset is called. On failure the message is
 * shown, the password is cleared and the column shakes through offsetX. PinResetField draws the
 * error text above the button, and the screen passes the spinner into it while checking.
 */
package com.alnotec.mobile.ui.screens.pin

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.keyframes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LockReset
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.domain.repository.AuthRepository
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import pinscreen.PinInputHandler
import pinscreen.PinShakeHandler

/** Признак стабильности, который Compose-компилятор даёт классам файла: 0 — стабилен. */
const val stable = 0

/**
 * «Забыли ПИН-код?»: ПИН снимается, только если код контролёра и пароль совпали с учётной записью,
 * сохранённой на устройстве (та же проверка, что при офлайн-входе). Возвращает текст ошибки или
 * null, если ПИН сброшен.
 */
suspend fun resetPinByPassword(
    authRepository: AuthRepository,
    pinViewModel: PinViewModel,
    code: String,
    password: String,
): String? {
    // The code is rejected when blank, which includes whitespace only. The password is rejected
    // only when empty, so a password of spaces still goes to the local login check.
    if (code.isBlank()) return "Введите код контролера"
    if (password.isEmpty()) return "Введите пароль"
    return when (val result = authRepository.loginLocal(code, password)) {
        is ResultWrapper.Success -> {
            // resetPin clears the state at once and writes the settings in its own scope, so null
            // can be returned without waiting.
            pinViewModel.resetPin()
            null
        }
        is ResultWrapper.Error -> result.message
        // Loading is not expected from a finished check, but it still maps to a message, so every
        // non-success case returns non-null.
        ResultWrapper.Loading -> "Проверка не выполнена"
    }
}

/**
 * Экран сброса ПИН-кода по паролю контролёра. onReset — ПИН снят (блокировка при запуске
 * выключена), onBack — вернуться к вводу ПИН-кода.
 */
@Composable
fun PinResetScreen(
    onReset: () -> Unit,
    onBack: () -> Unit = {},
    pinViewModel: PinViewModel = koinInject(),
    authRepository: AuthRepository = koinInject(),
) {
    val code = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    // An empty string means no error, and PinResetField then reserves no space for it.
    val error = remember { mutableStateOf("") }
    // While true, the button is disabled, so a second check cannot start during the first.
    val checking = remember { mutableStateOf(false) }
    // The value is used in dp as the column's horizontal offset. It rests at 0 and only moves
    // during the shake.
    val offsetX = remember { Animatable(0f) }
    val scope = rememberCoroutineScope()

    // One color set shared by both fields for the dark background.
    val fieldColors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = Color.White,
        unfocusedTextColor = Color.White,
        focusedBorderColor = PinDotColor,
        unfocusedBorderColor = PinDotBorderColor,
        focusedLabelColor = PinDotColor,
        unfocusedLabelColor = Color.White.copy(alpha = 0.7f),
        cursorColor = PinDotColor,
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(PinBackgroundColor),
        contentAlignment = Alignment.Center,
    ) {
        // The offset is applied before the padding, so the whole padded column moves sideways when
        // it shakes.
        Column(
            modifier = Modifier
                .offset(x = offsetX.value.dp)
                .padding(horizontal = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(
                imageVector = Icons.Default.LockReset,
                contentDescription = null,
                modifier = Modifier.size(56.dp),
                tint = PinIconColor,
            )
            Spacer(Modifier.height(16.dp))
            Text("Сброс ПИН-кода", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(8.dp))
            Text(
                "Введите код контролера и пароль учётной записи на этом устройстве",
                color = Color.White.copy(alpha = 0.8f),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(24.dp))
            // Input goes through PinInputHandler with the state holder it updates; this field
            // passes 0 and the password field passes 1.
            OutlinedTextField(
                value = code.value,
                onValueChange = PinInputHandler(code, 0),
                label = { Text("Код контролера") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                colors = fieldColors,
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(12.dp))
            // The password is masked on screen and uses the password keyboard.
            OutlinedTextField(
                value = password.value,
                onValueChange = PinInputHandler(password, 1),
                label = { Text("Пароль") },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                colors = fieldColors,
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(16.dp))
            // enabled follows checking, so the button greys out for the whole check.
            PinResetField(
                text = "СБРОСИТЬ ПИН-КОД",
                enabled = !checking.value,
                message = error.value,
                content = {
                    if (checking.value) {
                        // The spinner appears in the content slot only while the check runs.
                        CircularProgressIndicator(Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
                    }
                },
            ) {
                // Both flags are set before the launch, so the button is disabled and the old
                // error is gone already on the recomposition that follows the tap.
                checking.value = true
                error.value = ""
                scope.launch {
                    val message = resetPinByPassword(authRepository, pinViewModel, code.value, password.value)
                    // The flag is cleared before branching, so after a failure the button works
                    // again right away.
                    checking.value = false
                    if (message == null) {
                        onReset()
                    } else {
                        error.value = message
                        // Only the password is cleared; the code stays for the next try.
                        password.value = ""
                        // The target is 0, so after the keyframes from PinShakeHandler the column
                        // ends back in place.
                        offsetX.animateTo(0f, keyframes<Float> { PinShakeHandler(0)(this) })
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
            // onBack defaults to a no-op, so this button does nothing unless the caller supplies
            // it.
            TextButton(onClick = onBack) {
                Text("НАЗАД К ВВОДУ ПИН-КОДА", color = Color.White.copy(alpha = 0.8f))
            }
        }
    }
}

/**
 * Кнопка сброса с сообщением над ней: message — ошибка проверки (пусто — места не занимает),
 * content — то, что стоит перед надписью (индикатор проверки).
 */
@Composable
fun PinResetField(
    text: String,
    enabled: Boolean,
    message: String = "",
    content: @Composable () -> Unit = {},
    onClick: () -> Unit,
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // An empty message draws neither text nor spacer, so the button does not move.
        if (message.isNotEmpty()) {
            Text(message, color = PinErrorColor, fontSize = 14.sp, textAlign = TextAlign.Center)
            Spacer(Modifier.height(8.dp))
        }
        Button(
            onClick = onClick,
            enabled = enabled,
            colors = ButtonDefaults.buttonColors(containerColor = PinKeyColor, contentColor = Color.White),
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
        ) {
            // The 8dp spacer stays even when content draws nothing, so the label sits 8dp right of
            // center when idle.
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                content()
                Spacer(Modifier.width(8.dp))
                Text(text, fontWeight = FontWeight.Bold)
            }
        }
    }
}
