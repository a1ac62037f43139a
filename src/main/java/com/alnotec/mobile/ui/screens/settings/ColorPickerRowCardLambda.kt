/*
 * Renders the body of a color picker: a bold title with the label appended, a grid of 40 dp
 * swatches built from colorRows, and a close button at the end edge. Tapping a swatch first passes
 * its color Int to onColorSelected and then sets openState to false, while the close button only
 * sets openState to false. The caller owns openState and selectedColor, so the highlighted swatch
 * follows selectedColor as passed in, not the last tap.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.alnotec.mobile.ui.theme.tertiaryColor

class ColorPickerRowCardLambda(
    val label: String,
    val colorRows: List<Int>,
    val selectedColor: Int,
    val onColorSelected: (Int) -> Unit,
    val openState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(
        columnScope: ColumnScope
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = "\u0412\u044b\u0431\u043e\u0440 \u0446\u0432\u0435\u0442\u0430: " + label,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(modifier = Modifier.height(16.dp))
            // Swatches are laid out six per row
            colorRows.chunked(6).forEach { row ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Each chunk from chunked(6) holds up to six colors, e.g. 14 colors give rows
                    // of 6, 6 and 2, and spacedBy packs the short row from the start.
                    row.forEach { color ->
                        val onClick = remember(onColorSelected, color) {
                            {
                                // The remembered lambda is keyed on onColorSelected and color; the
                                // callback runs before openState is cleared, so the choice is
                                // reported before the picker closes.
                                onColorSelected(color)
                                openState.value = false
                            }
                        }
                        // The swatch matching selectedColor gets a 3 dp tertiaryColor border and
                        // the others a 1 dp translucent black one; the check compares raw Ints, so
                        // duplicate entries equal to selectedColor are all highlighted.
                        Box(
                            modifier = Modifier
                                .size(40.dp)
                                .background(Color(color), RoundedCornerShape(8.dp))
                                .border(
                                    width = (if (color == selectedColor) 3 else 1).dp,
                                    color = if (color == selectedColor) tertiaryColor else Color(0x55000000),
                                    shape = RoundedCornerShape(8.dp)
                                )
                                .clickable(onClick = onClick)
                        )
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
            }
            val onDismiss = remember {
                { openState.value = false }
            }
            // Modifier.align comes from the enclosing Column's scope and puts the button at the
            // end edge of that Column.
            TextButton(
                onClick = onDismiss,
                modifier = Modifier.align(Alignment.End)
            ) {
                Text("\u0417\u0430\u043a\u0440\u044b\u0442\u044c")
            }
        }
    }
}
