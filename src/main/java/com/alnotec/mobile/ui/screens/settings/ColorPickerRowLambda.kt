/*
 * Wraps the color-picker body in a Material3 Card with 16 dp rounded corners, building a new
 * ColorPickerRowCardLambda from the same five values on each composition and invoking it inside
 * the card.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

class ColorPickerRowLambda(
    val label: String,
    val colorRows: List<Int>,
    val selectedColor: Int,
    val onColorSelected: (Int) -> Unit,
    val openState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // Card's content lambda has a ColumnScope receiver, so this is passed as the columnScope
        // argument.
        return Card(
            shape = RoundedCornerShape(16.dp),
            content = {
                ColorPickerRowCardLambda(
                    label = label,
                    colorRows = colorRows,
                    selectedColor = selectedColor,
                    onColorSelected = onColorSelected,
                    openState = openState
                )(this)
            }
        )
    }
}
