/*
 * Draws the colour-scheme picker on the settings screen. themeSchemeRow remembers whether the menu
 * is open, picks the theme to show and opens an exposed dropdown box. Inside that box it runs
 * ThemeSchemeRowContent.Content, which shows the theme's name in a read-only field and lists every
 * entry of AppThemes.all. A click passes the item's position to onSelect and closes the menu. The
 * box, the field's trailing icon and the menu all read and write the same expanded state.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.alnotec.mobile.ui.theme.AppTheme
import com.alnotec.mobile.ui.theme.AppThemes

/**
 * Holds the values the box content needs and keeps no state of its own beyond the shared expanded
 * holder.
 */
private class ThemeSchemeRowContent(
    private val theme: AppTheme,
    private val expanded: MutableState<Boolean>,
    private val onSelect: (Int) -> Unit,
    private val selectedIndex: Int,
) {
    /**
     * This is an extension on ExposedDropdownMenuBoxScope because menuAnchor and
     * ExposedDropdownMenu come from that scope, so it must run inside ExposedDropdownMenuBox.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    @Suppress("FunctionName")
    fun ExposedDropdownMenuBoxScope.Content() {
                    val currentName = theme.name
                    // readOnly and an empty onValueChange keep the text fixed, and menuAnchor
                    // makes the field the control that opens the menu.
                    OutlinedTextField(
                        value        = currentName,
                        onValueChange = {},
                        readOnly     = true,
                        label        = { Text(Strings.themeSubtitle) },
                        textStyle    = TextStyle(fontSize = 18.sp),
                        leadingIcon  = {
                            Icon(
                                Icons.Default.Palette,
                                contentDescription = theme.name,
                            )
                        },
                        trailingIcon = {
                            ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value)
                        },
                        modifier     = Modifier
                            .menuAnchor()
                            .fillMaxWidth(),
                        shape        = RoundedCornerShape(12.dp),
                    )
                    // ── Dropdown popup — all themes in one flat list ─────────
                    ExposedDropdownMenu(
                        expanded         = expanded.value,
                        onDismissRequest = { expanded.value = false },
                    ) {
                        // The index given to onSelect is the position in AppThemes.all.
                        // selectedIndex must count in the same order, or the wrong item turns
                        // bold.
                        AppThemes.all.forEachIndexed { index, AppTheme ->
                            val isSelected = index == selectedIndex
                            // The shown name changes only once the caller passes a new selected
                            // value back in.
                            DropdownMenuItem(
                                text = {
                                    Text(
                                        text       = AppTheme.name,
                                        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                                    )
                                },
                                onClick = { onSelect(index); expanded.value = false },
                            )
                        }
                    }
    }
}

/**
 * Выбор цветовой схемы: поле с названием выбранной темы и список AppThemes.all; onSelect получает
 * позицию в этом списке. An index past the list shows the first theme, as SprnTheme does.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun themeSchemeRow(selected: Int, onSelect: (Int) -> Unit) {
    // The menu starts closed, and remember keeps its open or closed state across recompositions.
    val expanded = remember { mutableStateOf(false) }
    // For selected = 5 with three themes, or for -1, getOrNull gives null, so the first theme is
    // shown; the raw 5 still goes to selectedIndex, so no item is bold.
    val theme = AppThemes.all.getOrNull(selected) ?: AppThemes.all[0]
    ExposedDropdownMenuBox(expanded = expanded.value, onExpandedChange = { expanded.value = it }) {
        // with makes the content object the receiver, so Content runs in this box's scope.
        with(ThemeSchemeRowContent(theme, expanded, onSelect, selected)) { Content() }
    }
}
