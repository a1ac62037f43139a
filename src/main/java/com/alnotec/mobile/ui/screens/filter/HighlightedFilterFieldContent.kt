/*
 * Draws one single-line outlined text field that acts as the anchor of an exposed dropdown menu,
 * with an optional list of suggestions below it. The constructor takes everything the field needs:
 * its key text, the current value, two status flags, the change callback, the suggestions and a
 * shared expanded flag. invoke must run inside an ExposedDropdownMenuBoxScope, which supplies both
 * the anchor modifier and the menu. Typed text goes straight to onValueChange, while the arrow
 * button, menu dismissal and suggestion clicks go through callback objects that share the same
 * expanded state that the menu reads.
 */
package com.alnotec.mobile.ui.screens.filter

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.filter.callbacks.ApplyFilterAction
import app.filter.callbacks.StateResetAction
import com.alnotec.mobile.ui.theme.surfaceColor
import com.alnotec.mobile.ui.theme.tertiaryColor

@OptIn(ExperimentalMaterial3Api::class)
internal class HighlightedFilterFieldContent(
    private val fieldKey: String,
    private val isActive: Boolean,
    private val isError: Boolean,
    private val label: String,
    private val onValueChange: (String) -> Unit,
    private val suggestions: List<String>,
    private val expanded: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(
        scope: ExposedDropdownMenuBoxScope,
    ) {
        val textStyle = TextStyle(fontSize = 18.sp)
        val fieldShape = RoundedCornerShape(12.dp)
        val keyboardOptions = KeyboardOptions(
            keyboardType = if (fieldKey.contains("Код") || fieldKey == "ЛС") {
                KeyboardType.Number
            } else {
                KeyboardType.Text
            },
        )
        // isActive is checked first, so a field that is both active and in error shows
        // tertiaryColor. The error colour appears only when the field is not active.
        val focusColor = if (isActive) {
            tertiaryColor
        } else if (isError) {
            surfaceColor
        } else {
            MaterialTheme.colorScheme.primary
        }
        // When an erroring field is unfocused, its border uses the same surface colour at half
        // alpha, so it looks dimmer until it gets focus.
        val unfocusColor = if (isActive) {
            tertiaryColor
        } else if (isError) {
            surfaceColor.copy(alpha = 0.5f)
        } else {
            MaterialTheme.colorScheme.outline
        }
        val fieldColors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = focusColor,
            unfocusedBorderColor = unfocusColor,
        )
        // menuAnchor exists only inside ExposedDropdownMenuBoxScope, hence the with(scope); it
        // ties the menu's position and width to this field.
        val modifier = with(scope) { Modifier.menuAnchor() }.fillMaxWidth()
        val labelContent: @Composable () -> Unit = {
            Text(
                text = fieldKey,
                color = if (isActive) {
                    tertiaryColor
                } else if (isError) {
                    surfaceColor
                } else {
                    // Color.Unspecified leaves the label colour to the text field's own default
                    // colours.
                    Color.Unspecified
                },
            )
        }
        // The trailing slot is always present; the toggle button only appears when there are suggestions
        val trailingContent: @Composable () -> Unit = {
            if (suggestions.isNotEmpty()) {
                // remember has no keys here, so the same callback object is reused on every
                // recomposition of this slot.
                val toggleExpanded = remember {
                    StateResetAction(expanded, 1)
                }
                IconButton(
                    onClick = toggleExpanded,
                    content = {
                        Icon(imageVector = Icons.Filled.ArrowDropDown, contentDescription = null)
                    },
                )
            }
        }
        // The displayed text is the label property, while fieldKey is shown as the floating label.
        OutlinedTextField(
            value = label,
            onValueChange = onValueChange,
            modifier = modifier,
            textStyle = textStyle,
            label = labelContent,
            trailingIcon = trailingContent,
            shape = fieldShape,
            keyboardOptions = keyboardOptions,
            singleLine = true,
            colors = fieldColors,
        )
        // With an empty suggestion list no menu is composed at all, so the expanded flag has no
        // visible effect.
        if (suggestions.isNotEmpty()) {
            scope.ExposedDropdownMenu(
                expanded = expanded.value,
                onDismissRequest = remember {
                    StateResetAction(expanded, 0)
                },
            ) {
                for (suggestion in suggestions) {
                    // Keyed on the callback and the item text, so a new object is built only when
                    // one of them changes.
                    val onClick = remember(onValueChange, suggestion) {
                        ApplyFilterAction(onValueChange, suggestion, expanded, 2)
                    }
                    DropdownMenuItem(
                        text = { Text(suggestion) },
                        onClick = onClick,
                    )
                }
            }
        }
    }
}
