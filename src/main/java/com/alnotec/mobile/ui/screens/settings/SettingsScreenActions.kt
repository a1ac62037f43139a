/*
 * Draws the top bar's trailing save button, which calls the view model's saveUserProfile when
 * tapped. Its operator invoke is a RowScope extension, so a caller must supply a row receiver, as
 * the top bar's actions slot does.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.alnotec.mobile.ui.theme.tertiaryColor

internal class SettingsScreenActions(private val viewModel: SettingsViewModel, private val uiState: State<SettingsUiState>) {
    @Composable
    operator fun RowScope.invoke() {
        // Reading uiState.value during composition ties the button to recomposition, so it appears
        // only while showSaveAction is true.
        if (uiState.value.showSaveAction) {
            // The 8 dp end padding keeps the button off the bar's edge.
            Button(
                onClick = { viewModel.saveUserProfile() },
                modifier = Modifier
                    .padding(end = 8.dp)
                    .height(40.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.White,
                    contentColor = tertiaryColor
                )
            ) {
            }
        }
    }
}
