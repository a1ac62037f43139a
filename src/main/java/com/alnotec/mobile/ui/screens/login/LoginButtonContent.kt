/*
 * Fills the login button's row with a spinner while isLoading is true, and otherwise with the
 * white semibold label.
 */
package com.alnotec.mobile.ui.screens.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.LoginButtonContent(uiState: State<LoginUiState>) {
    // isLoading is read from state, so the content swaps when loading starts or ends.
    if (uiState.value.isLoading)
        // A fixed 24 dp size and a thin 2 dp stroke keep the spinner small inside the button, and
        // white matches the label.
        CircularProgressIndicator(modifier = Modifier.size(24.dp), color = Color.White, strokeWidth = 2.dp)
    else Text(text = "Войти", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium, color = Color.White)
}
