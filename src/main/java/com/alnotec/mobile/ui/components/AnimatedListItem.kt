/*
 * Wraps one list row in AnimatedVisibility whose state starts hidden and is immediately set to
 * target visible, so the fade-and-slide enter animation plays when the row is first composed. Rows
 * further down the list wait longer before starting.
 */
package com.alnotec.mobile.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/** Строка списка, которая появляется с затуханием и сдвигом; чем ниже строка, тем позже (до 10 строк). */
@Composable
fun AnimatedListItem(index: Int, content: @Composable () -> Unit) {
    // remember keeps this state across recompositions, so a recomposed row does not replay its
    // entrance.
    val visible = remember { MutableTransitionState(false).apply { targetState = true } }
    // Example: index 3 waits 120 ms, and every index from 10 up waits 400 ms.
    val delay = index.coerceAtMost(10) * 40
    // The slide starts a quarter of the row's own height below its final place.
    AnimatedVisibility(
        visibleState = visible,
        enter = fadeIn(tween(250, delayMillis = delay)) + slideInVertically(tween(250, delayMillis = delay)) { it / 4 },
    ) { content() }
}
