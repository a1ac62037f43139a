/*
 * Shows the standard exposed dropdown arrow. It reads expanded.value, so it recomposes and flips
 * whenever the menu opens or closes.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun ThemeSchemeTrailingIcon(expanded: MutableState<Boolean>) {
    ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value)
}
