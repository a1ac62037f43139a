/*
 * Draws the current login error, if there is one, as a full-width rounded card. The card is tinted
 * with the theme's error color at 10% alpha, and ErrorMessageText draws the text inside it.
 */
package com.alnotec.mobile.ui.screens.login

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun AnimatedVisibilityScope.ErrorMessageSurface(uiState: State<LoginUiState>) {
    // Reading uiState.value during composition subscribes this function, so it recomposes whenever
    // the error changes.
    val errorMessage = uiState.value.error
    // A null error emits nothing at all, not an empty card.
    if (errorMessage != null) Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 8.dp), shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.error.copy(alpha = 0.1f)
    ) { ErrorMessageText(errorMessage) }
}
