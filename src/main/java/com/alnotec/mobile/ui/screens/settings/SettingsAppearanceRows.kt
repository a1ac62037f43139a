/*
 * Builds the appearance rows of the settings screen: list font size, list row colors and the
 * dark-theme choice. The font-size row hands everything to SettingsOptionRow. The color row shows
 * a swatch and opens a Dialog that gets the fixed listColors palette. The theme row turns a tap
 * into the index of its label. Each row keeps only its own open flag; the chosen values come from
 * the caller and go back through onSelect or onChange.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

/** Размер шрифта списка: подпись и шаг −/+ в пределах 8..24. */
@Composable
fun fontSizeRow(value: Int, label: String, onChange: (Int) -> Unit) {
    // The 8..24 bounds are kept by the stepper inside SettingsOptionRow, not here.
    SettingsOptionRow(label, value, onChange)
}

/** Цвета, из которых выбирается цвет строки списка (ARGB), по шесть в ряд. */
private val listColors = listOf(
    0xFFFFFFFF, 0xFFC8E6C9, 0xFFA5D6A7, 0xFFDCEDC8, 0xFFFFF9C4, 0xFFFFECB3,
    0xFFFFE0B2, 0xFFFFCDD2, 0xFFF8BBD0, 0xFFE1BEE7, 0xFFBBDEFB, 0xFF90CAF9,
    0xFFB2EBF2, 0xFFB2DFDB, 0xFFD7CCC8, 0xFFF5F5F5, 0xFFE0E0E0, 0xFFBDBDBD,
).map { it.toInt() }

/** Цвет строки списка: подпись и образец; нажатие открывает выбор цвета. */
@Composable
fun colorPickerRow(label: String, selectedColor: Int, onSelect: (Int) -> Unit) {
    // remember keeps the flag across recompositions of this row only, so every color row opens and
    // closes its own dialog.
    val open = remember { mutableStateOf(false) }
    Row(
        Modifier.fillMaxWidth().clickable { open.value = true }.padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, Modifier.weight(1f), fontSize = 16.sp)
        Box(
            Modifier.size(32.dp)
                .background(Color(selectedColor), RoundedCornerShape(8.dp))
                .border(1.dp, Color(0x55000000), RoundedCornerShape(8.dp)),
        )
    }
    if (open.value) {
        // A tap outside the dialog or the back key closes it through this handler.
        Dialog(onDismissRequest = { open.value = false }) {
            // The palette, the current color, onSelect and the open holder are all passed in, and
            // the composable that comes back is invoked at once.
            ColorPickerRowLambda(label, listColors, selectedColor, onSelect, open)()
        }
    }
}

/** Тёмная тема: 0 — как в системе, 1 — светлая, 2 — тёмная. */
@Composable
fun darkModeRow(selected: Int, onSelect: (Int) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The list order is the stored value: index 0, 1 or 2 is passed to onSelect, so reordering
        // the labels changes what each choice means.
        listOf("Системная", "Светлая", "Тёмная").forEachIndexed { index, label ->
            Row(
                Modifier.weight(1f).selectable(
                    selected = index == selected,
                    role = Role.RadioButton,
                    onClick = { onSelect(index) },
                ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // onClick is null because the selectable row handles the tap, so the radio button
                // only shows the state.
                RadioButton(selected = index == selected, onClick = null)
                Spacer(Modifier.width(4.dp))
                // The label composable is invoked with this RowScope as its receiver.
                DarkModeRowLabelLambda(label, index == selected)(this)
            }
        }
    }
}
