/*
 * Draws the failed-uploads tab label: fixed text, followed by a count badge only when the list is
 * non-empty.
 */
package com.alnotec.mobile.ui.screens.peldelix

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Badge
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alnotec.mobile.domain.usecase.FailedUpload
import com.alnotec.mobile.ui.theme.tertiaryColor

@Composable
internal fun FailedTabLabel(items: State<List<FailedUpload>>) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text("Неудачные", fontSize = 12.sp)
        // Reading items.value subscribes this composable to the State, so the badge appears,
        // disappears or updates its count whenever the list changes.
        if (items.value.isNotEmpty()) {
            Badge(modifier = Modifier.padding(start = 4.dp),
                containerColor = tertiaryColor,
                contentColor = Color.White) { Text("${items.value.size}") }
        }
    }
}
