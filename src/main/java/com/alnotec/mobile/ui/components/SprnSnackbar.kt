/*
 * Shows a coloured message bar at the bottom. The caller holds visible and message. The component
 * only displays them and asks to close through onDismiss, either after a 3 s timer or when tapped.
 */
package com.alnotec.mobile.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

/** Вид сообщения внизу экрана: задаёт цвет плашки. */
enum class SnackbarType { INFO, SUCCESS, ERROR }

/**
 * Сообщение внизу экрана. Видно, пока visible; само закрывается через 3 с (onDismiss),
 * раньше — по нажатию.
 */
@Composable
fun SprnSnackbar(
    message: String,
    type: SnackbarType,
    visible: Boolean,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The effect restarts whenever visible or message changes. A new message shown while the bar
    // is visible therefore gets a fresh 3 s, and turning visible off cancels the pending delay.
    LaunchedEffect(visible, message) {
        if (visible) {
            delay(3000)
            onDismiss()
        }
    }
    // Each SnackbarType maps to one fixed background colour, drawn under white text.
    val color = when (type) {
        SnackbarType.INFO -> Color(0xFF323232)
        SnackbarType.SUCCESS -> Color(0xFF2E7D32)
        SnackbarType.ERROR -> Color(0xFFD32F2F)
    }
    // A blank message keeps the bar hidden even when visible is true, but the timer above still
    // runs and calls onDismiss after 3 s.
    AnimatedVisibility(visible = visible && message.isNotBlank(), modifier = modifier, enter = fadeIn(), exit = fadeOut()) {
        // The whole bar is clickable, so a tap calls onDismiss at once, without waiting for the
        // timer.
        Surface(
            modifier = Modifier.padding(horizontal = 16.dp).clickable(onClick = onDismiss),
            color = color,
            contentColor = Color.White,
            shape = RoundedCornerShape(8.dp),
            shadowElevation = 6.dp,
        ) {
            Text(message, modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp))
        }
    }
}
