/*
 * Emits one DropdownMenuItem per entry of AppThemes.all, in list order. A theme's position in that
 * list is the index passed to onThemeSelected and compared with selectedIndex.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.material3.DropdownMenuItem
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.alnotec.mobile.ui.theme.AppThemes

@Composable
fun ColumnScope.ThemeSchemeDropdownItems(selectedIndex: Int, expanded: MutableState<Boolean>, onThemeSelected: (Int) -> Unit) {
    AppThemes.all.forEachIndexed { index, theme ->
        // Selects the theme and closes the menu
        val onClick = remember(onThemeSelected, index) {
            {
                // The callback runs before the menu closes. For example, tapping the third theme
                // calls onThemeSelected(2) and then sets expanded to false.
                onThemeSelected(index)
                expanded.value = false
            }
        }
        DropdownMenuItem({ ThemeSchemeMenuItemLabel(theme, index, selectedIndex) }, onClick)
    }
}
