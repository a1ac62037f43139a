/*
 * Shows the current status message, if there is one, as a full-width rounded card tinted with
 * primaryColor at 10% alpha. It mirrors ErrorMessageSurface but uses a different color.
 */
package com.alnotec.mobile.ui.screens.login

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.alnotec.mobile.ui.theme.primaryColor

@Composable
internal fun AnimatedVisibilityScope.StatusSurface(uiState: State<LoginUiState>) {
    // AccountCodeChanged resets statusInfo to null, so editing the code removes this card.
    val statusInfo = uiState.value.statusInfo
    // Nothing is emitted while statusInfo is null.
    if (statusInfo != null) Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 8.dp),
        shape = RoundedCornerShape(8.dp),
        color = primaryColor.copy(alpha = 0.1f)
    ) { StatusText(statusInfo) }
}
