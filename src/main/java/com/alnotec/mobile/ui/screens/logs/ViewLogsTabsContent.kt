/*
 * Draws one Material tab per LogTab in list order. A tab counts as selected when its list index
 * equals the shared selection state, and tapping a tab writes its index into that state. Because
 * the screen chooses which log lines to show from the same state, a tap switches the shown log.
 * Text and icon use the tab's own color when selected and 70% white otherwise.
 */
package com.alnotec.mobile.ui.screens.logs

import androidx.compose.foundation.layout.height
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class ViewLogsTabsContent(
    private val tabs: List<LogTab>,
    private val selectedTab: MutableIntState
) {
    @Composable
    operator fun invoke() {
        tabs.forEachIndexed { index, logTab ->
            val selected = selectedTab.intValue == index
            // The color is set on the text and icon directly as well as through the Tab color
            // parameters, so both stay in step.
            val contentColor = if (selected) logTab.color else Color.White.copy(alpha = 0.7f)
            Tab(
                selected = selected,
                onClick = { selectedTab.intValue = index },
                modifier = Modifier.height(56.dp),
                text = {
                    Text(
                        logTab.title,
                        color = contentColor,
                        style = MaterialTheme.typography.labelMedium
                    )
                },
                icon = { Icon(logTab.icon, contentDescription = null, tint = contentColor) },
                selectedContentColor = logTab.color,
                unselectedContentColor = Color.White.copy(alpha = 0.7f)
            )
        }
    }
}
