/*
 * Draws a four-digit PIN pad in Compose and runs three flows on it: checking a PIN against
 * expectedPin, creating a PIN by typing it twice, and changing a PIN by first checking the current
 * one and then creating a new one. All progress lives in remembered state inside PinScreen. Each
 * digit tap appends to entered, and at the fourth digit the mode and step flags choose one action:
 * verify, store the first entry, or compare the confirmation. A failure sets the error label and
 * requests a shake, which a LaunchedEffect plays on the whole column. Results leave only through
 * the onDigit, onPinSubmit and onPinVerified callbacks.
 */
@file:JvmName("PinScreenKt")

package com.alnotec.mobile.ui.screens.pin

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Backspace
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Shared palette for the screen. PinDotColor is used for both the fill and the outline of a filled
 * dot, while PinDotBorderColor outlines only the empty dots.
 */
val PinBackgroundColor = Color(0xFF1A237E)
val PinIconColor = Color(0xFF42A5F5)
val PinDotColor = Color(0xFF42A5F5)
val PinDotBorderColor = Color(0xFF546E7A)
val PinErrorColor = Color(0xFFEF5350)
val PinKeyColor = Color(0xFF283593)

/** Признак стабильности, который Compose-компилятор даёт классам файла: 0 — стабилен. */
const val placeholder = 0

/**
 * Mode "enter" compares four digits with expectedPin, and "change" does the same before switching
 * to the two-step create flow. Any other mode goes straight to the two-step flow. With the default
 * empty expectedPin, no four-digit entry can ever match.
 */
@Composable
fun PinScreen(
    mode: String = "enter",
    onPinVerified: () -> Unit,
    onDigit: (String) -> Unit = {},
    onSecondary: () -> Unit = {},
    onEnter: () -> Unit = {},
    expectedPin: String = "",
    onPinSubmit: (String) -> Unit = {},
) {
    // Digits typed so far, from 0 to 4 characters. The length guard in the key handler keeps it
    // from going past four.
    var entered by remember { mutableStateOf("") }
    // Holds the first of the two entries during creation, and is used only while hasFirst is true.
    var firstPin by remember { mutableStateOf("") }
    var hasFirst by remember { mutableStateOf(false) }
    var label by remember { mutableStateOf("") }
    // Starts false only in "change" mode, so the other modes skip the current-PIN check. Once the
    // check passes, it becomes true and stays true.
    var changeDone by remember { mutableStateOf(mode != "change") }
    // Works as a one-shot trigger. It is set on each failure and cleared by the effect once the
    // shake finishes, so the key changes again on the next failure.
    var shakeRequested by remember { mutableStateOf(false) }

    // The title follows the same step flags as the key handler. For example, in "change" mode the
    // title moves from the current-PIN prompt to the create prompt once changeDone is true, and
    // then to the confirm prompt once hasFirst is true.
    val title = when {
        mode == "change" && !changeDone -> "Введите текущий ПИН"
        mode == "setup" -> if (hasFirst) "Подтвердите ПИН" else "Создайте ПИН-код"
        mode == "change" && changeDone -> if (hasFirst) "Подтвердите ПИН" else "Создайте ПИН-код"
        else -> "Введите ПИН-код"
    }

    // Holds the horizontal offset in plain floats, which the Column reads as dp.
    val offsetX = remember { Animatable(0f) }
    // Shakes the content horizontally when requested, then clears the request
    LaunchedEffect(shakeRequested) {
        if (shakeRequested) {
            // The target is 0, so only the keyframes move the column. It swings ±8 dp, then ±4 dp,
            // and comes back to 0 at 400 ms.
            offsetX.animateTo(
                targetValue = 0f,
                animationSpec = keyframes {
                    durationMillis = 400
                    0f at 0
                    8f at 50
                    -8f at 100
                    8f at 150
                    -8f at 200
                    4f at 250
                    -4f at 300
                    0f at 400
                }
            )
            // Clearing the flag here, after animateTo returns, lets the next failure flip it from
            // false to true and start the effect again.
            shakeRequested = false
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(PinBackgroundColor),
        contentAlignment = Alignment.Center,
    ) {
        // Offsetting the whole column shakes the title, the dots and the keypad together.
        Column(
            modifier = Modifier.offset(x = offsetX.value.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(40.dp))
            Icon(
                imageVector = Icons.Default.Fingerprint,
                contentDescription = null,
                modifier = Modifier.size(56.dp),
                tint = PinIconColor,
            )
            Spacer(Modifier.height(16.dp))
            Text(
                text = title,
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(8.dp))

            // Error/status message placeholder (always reserve space)
            Text(
                text = label,
                color = PinErrorColor,
                fontSize = 14.sp,
                modifier = Modifier.height(20.dp),
            )
            Spacer(Modifier.height(16.dp))

            Row(
                modifier = Modifier.padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // The count of four must match the length checks in the key handler. Because the
                // count is fixed, the remember inside the loop keeps one Animatable per dot
                // position.
                repeat(4) { index ->
                    val filled = index < entered.length
                    // Each dot has its own scale. With entered = "12", dots 0 and 1 are filled and
                    // dots 2 and 3 are empty.
                    val scale = remember { Animatable(1f) }
                    // The effect runs on first composition and on every change of filled. A dot
                    // that fills pulses up to 1.5 and back, and a dot that empties shrinks to 0.7
                    // and back. When the screen first appears, every empty dot plays the shrink
                    // pulse once.
                    LaunchedEffect(filled) {
                        if (filled) {
                            scale.animateTo(1.5f, tween(150))
                            scale.animateTo(1f, tween(150))
                        } else {
                            scale.animateTo(0.7f, tween(150))
                            scale.animateTo(1f, tween(150))
                        }
                    }
                    // Scale comes before clip, so the circle and its border grow and shrink
                    // together with the pulse.
                    Box(
                        modifier = Modifier
                            .size(18.dp)
                            .scale(scale.value)
                            .clip(CircleShape)
                            .background(
                                if (filled) PinDotColor else Color.Transparent
                            )
                            .border(
                                2.dp,
                                if (filled) PinDotColor else PinDotBorderColor,
                                CircleShape,
                            ),
                    )
                }
            }

            Spacer(Modifier.height(32.dp))

            // The empty string keeps a blank slot so that 0 stays centred under 8. The last code
            // point marks the delete key, which the loop below checks for.
            val rows = listOf(
                listOf("1", "2", "3"),
                listOf("4", "5", "6"),
                listOf("7", "8", "9"),
                listOf("", "0", "\u232B"),
            )
            for (row in rows) {
                Row(
                    modifier = Modifier.padding(vertical = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(20.dp),
                ) {
                    for (key in row) {
                        // The blank slot is a 72 dp Spacer, the same size as a key, so the rows
                        // stay aligned.
                        if (key.isEmpty()) {
                            Spacer(Modifier.size(72.dp))
                        } else if (key == "\u232B") {
                            Box(
                                modifier = Modifier
                                    .size(72.dp)
                                    .clip(CircleShape)
                                    .clickable {
                                        // Deleting from an empty entry does nothing. Any deletion
                                        // also clears the error or prompt label.
                                        if (entered.isNotEmpty()) {
                                            entered = entered.dropLast(1)
                                            label = ""
                                        }
                                    },
                                contentAlignment = Alignment.Center,
                            ) {
                                Icon(
                                    Icons.Default.Backspace,
                                    contentDescription = "Удалить",
                                    modifier = Modifier.size(28.dp),
                                    tint = Color.White.copy(alpha = 0.8f),
                                )
                            }
                        } else {
                            Box(
                                modifier = Modifier
                                    .size(72.dp)
                                    .clip(CircleShape)
                                    .background(PinKeyColor)
                                    .clickable {
                                        // Taps after the fourth digit are ignored. In "enter" mode
                                        // a correct PIN is not cleared, so the pad stays full and
                                        // ignores further digits.
                                        if (entered.length < 4) {
                                            // The local newEntered holds the four-digit value that
                                            // every check below uses. For example, entered "123"
                                            // plus key "4" gives "1234", which reaches the checks.
                                            val newEntered = entered + key
                                            entered = newEntered
                                            label = ""
                                            // onDigit runs for every accepted digit, before any
                                            // verification.
                                            onDigit(key)
                                            if (newEntered.length == 4) {
                                                // This is the current-PIN step of "change" mode. A
                                                // match resets the creation state, so the next four
                                                // digits begin a new PIN rather than a confirmation.
                                                if (mode == "change" && !changeDone) {
                                                    if (newEntered == expectedPin) {
                                                        changeDone = true
                                                        entered = ""
                                                        firstPin = ""
                                                        hasFirst = false
                                                    } else {
                                                        // A mismatch keeps the user on the same step, with
                                                        // cleared digits, an error label and a shake.
                                                        label = "Неверный ПИН-код"
                                                        entered = ""
                                                        shakeRequested = true
                                                    }
                                                } else if (mode == "enter") {
                                                    // A match only calls onPinVerified. Nothing is reset
                                                    // here.
                                                    if (newEntered == expectedPin) {
                                                        onPinVerified()
                                                    } else {
                                                        label = "Неверный ПИН-код"
                                                        entered = ""
                                                        shakeRequested = true
                                                    }
                                                } else if (!hasFirst) {
                                                    // The first entry of the create flow is stored, and
                                                    // the pad clears to take the confirmation.
                                                    firstPin = newEntered
                                                    hasFirst = true
                                                    entered = ""
                                                    label = "Повторите ПИН для подтверждения"
                                                } else {
                                                    // onPinSubmit receives the new PIN before
                                                    // onPinVerified is called. After that, all local
                                                    // state is reset.
                                                    if (newEntered == firstPin) {
                                                        onPinSubmit(newEntered)
                                                        onPinVerified()
                                                        entered = ""
                                                        firstPin = ""
                                                        hasFirst = false
                                                        label = ""
                                                    } else {
                                                        // A mismatch discards the first entry as well, so
                                                        // the user starts again from the create step rather
                                                        // than only retyping the confirmation.
                                                        label = "ПИН-коды не совпадают"
                                                        entered = ""
                                                        firstPin = ""
                                                        hasFirst = false
                                                        shakeRequested = true
                                                    }
                                                }
                                            }
                                        }
                                    },
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(
                                    text = key,
                                    color = Color.White,
                                    fontSize = 28.sp,
                                    fontWeight = FontWeight.Bold,
                                )
                            }
                        }
                    }
                }
            }

            Spacer(Modifier.height(20.dp))
            // "enter" mode shows a button wired to onEnter, and every other mode shows a button
            // wired to onSecondary. Neither button reads the typed digits.
            when (mode) {
                "enter" -> {
                    TextButton(onClick = onEnter) {
                        Text("ВОЙТИ", color = Color(0xFF2D6A3E))
                    }
                }
                else -> {
                    TextButton(onClick = onSecondary) {
                        Text("ЗАБЫЛИ ПИН-КОД?", color = Color(0xFF2D6A3E))
                    }
                }
            }
        }
    }
}
