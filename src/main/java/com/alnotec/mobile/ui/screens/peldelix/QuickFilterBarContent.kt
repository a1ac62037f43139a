/*
 * Renders one filter row: a caption, a field picker that opens a dropdown, and a search box. Query
 * and selected field are not stored here; the caller supplies them and receives edits through
 * onQueryChange, onFieldChange and onClear. The shared expanded state is set true by tapping the
 * picker, set false when the menu is dismissed, and also handed to the menu content. The selected
 * field's numeric flag chooses the keyboard type for the search input.
 */
package com.alnotec.mobile.ui.screens.peldelix

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.alnotec.mobile.ui.theme.ContentAccents
import com.alnotec.mobile.ui.theme.tertiaryColor

/**
 * Content row of the quick filter bar: a field selector with a dropdown menu
 * and a search input with a clear button.
 */
@Composable
internal fun QuickFilterBarContent(
    query: String,
    onQueryChange: (String) -> Unit,
    onClear: () -> Unit,
    field: QuickFilterField,
    onFieldChange: (QuickFilterField) -> Unit,
    expanded: MutableState<Boolean>,
    shape: RoundedCornerShape,
    border: Color,
    accents: ContentAccents
) {
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(text = "Поиск по", color = accents.muted, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        Box {
            // Tapping anywhere in the fixed 104dp picker opens the menu by writing true to
            // expanded. Clipping before border and clickable keeps the outline and ripple inside
            // the rounded shape.
            Row(modifier = Modifier.width(104.dp).height(40.dp).clip(shape).border(1.dp, border, shape).clickable { expanded.value = true }.padding(start = 10.dp, end = 2.dp), verticalAlignment = Alignment.CenterVertically) {
                // Weight plus single-line ellipsis lets a long label shorten itself while the
                // arrow icon keeps its room.
                Text(text = field.label, modifier = Modifier.weight(1f), fontSize = 14.sp, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1)
                Icon(imageVector = Icons.Filled.ArrowDropDown, contentDescription = "Выбор поля", tint = accents.accent)
            }
            // The menu shares a Box with the picker, so it is anchored to it. A tap outside or the
            // back action resets expanded to false.
            DropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
                // Menu items come from content() called on a QuickFilterMenuContent receiver. That
                // receiver gets the change callback, the current field and the same expanded
                // state.
                with(QuickFilterMenuContent(onFieldChange, field, expanded)) { content() }
            }
        }
        // Weight makes the search box fill whatever width the caption and picker leave.
        Row(modifier = Modifier.weight(1f).height(40.dp).clip(shape).border(1.dp, border, shape).padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(imageVector = Icons.Filled.Search, contentDescription = null, modifier = Modifier.size(18.dp), tint = accents.muted)
            Spacer(modifier = Modifier.width(6.dp))
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                // The placeholder sits under the text field in the same Box and shows only while
                // the query is empty.
                if (query.isEmpty()) {
                    Text(text = "значение…", color = accents.muted, fontSize = 14.sp)
                }
                // A numeric field only switches the keyboard to Number. Input is not filtered, so
                // any text still reaches onQueryChange; singleLine keeps line breaks out.
                BasicTextField(value = query, onValueChange = onQueryChange, modifier = Modifier.fillMaxWidth(), textStyle = TextStyle(color = MaterialTheme.colorScheme.onSurface, fontSize = 16.sp, fontWeight = FontWeight.SemiBold), keyboardOptions = KeyboardOptions(keyboardType = if (field.numeric) KeyboardType.Number else KeyboardType.Text), singleLine = true, cursorBrush = SolidColor(tertiaryColor))
            }
            // The clear icon appears only when there is text to clear and reports through onClear,
            // separate from onQueryChange.
            if (query.isNotEmpty()) {
                Icon(imageVector = Icons.Filled.Close, contentDescription = "Сброс поиска", modifier = Modifier.size(18.dp).clip(CircleShape).clickable { onClear() }, tint = accents.muted)
            }
        }
    }
}
