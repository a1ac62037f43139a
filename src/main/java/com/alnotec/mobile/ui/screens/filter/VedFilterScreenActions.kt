/*
 * Draws the reset and search buttons of a filter screen, side by side inside a caller's Row. Reset
 * runs a ClearFilterAction built on the view model. Search runs a PhotoSyncActionLambda built from
 * onApply and the view model. Both callbacks are remembered and keyed on their inputs, so
 * recompositions reuse them until the view model or onApply changes.
 */
package com.alnotec.mobile.ui.screens.filter

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.filter.callbacks.ClearFilterAction
import com.alnotec.mobile.ui.theme.tertiaryColor

@OptIn(ExperimentalMaterial3Api::class)
internal class VedFilterScreenActions(
    private val viewModel: VedFilterViewModel,
    private val onApply: Function1<String, Unit>,
) {
    @Composable
    operator fun invoke(
        scope: RowScope,
    ) {
        val onResetClick = remember(viewModel) {
            ClearFilterAction(viewModel, 1)
        }
        TextButton(
            onClick = onResetClick,
            content = { Text("Сбросить") },
        )
        // The search button uses a white container with tertiaryColor text and a fixed height of
        // 44dp.
        val confirmColors = ButtonDefaults.buttonColors(
            containerColor = Color.White,
            contentColor = tertiaryColor,
        )
        val confirmShape = RoundedCornerShape(8.dp)
        val confirmModifier = Modifier.height(44.dp)
        // The keys match the two constructor values that the action receives, so a new onApply
        // yields a new callback.
        val onFindClick = remember(onApply, viewModel) {
            PhotoSyncActionLambda(onApply, viewModel, 1)
        }
        Button(
            onClick = onFindClick,
            modifier = confirmModifier,
            shape = confirmShape,
            colors = confirmColors,
            content = { Text("Найти") },
        )
    }
}
