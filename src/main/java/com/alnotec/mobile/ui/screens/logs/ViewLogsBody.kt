/*
 * Lays out the logs body as one column: a tab row, a status line with file size and line count,
 * then either an empty-state message or the line list. The same selectedTab state is handed to the
 * tab contents and to the list, so switching tabs updates both. The status text and the tab
 * indicator share selectedColor.
 */
package com.alnotec.mobile.ui.screens.logs

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Вкладки, размер файла и строки выбранного лога (новые сверху). */
@Composable
internal fun ViewLogsBody(
    padding: PaddingValues,
    selectedColor: Color,
    lines: List<LogRecord>,
    selectedTab: MutableIntState,
    tabs: List<LogTab>,
    logSizeFlow: Long,
    lineLimit: Int,
    listStates: List<LazyListState>,
) {
    Column(Modifier.fillMaxSize().padding(padding)) {
        // The indicator looks up positions[selectedTab.intValue], so the selected index must be a
        // valid position of a rendered tab.
        TabRow(
            selectedTabIndex = selectedTab.intValue,
            containerColor = Color(0xFF37474F),
            indicator = { positions ->
                TabRowDefaults.SecondaryIndicator(
                    Modifier.tabIndicatorOffset(positions[selectedTab.intValue]),
                    color = selectedColor,
                )
            },
        ) { ViewLogsTabsContent(tabs, selectedTab)() }
        // Integer division by 1024 rounds down. 3,500 bytes shows 3 КБ, and anything below 1,024
        // bytes shows 0.
        Text(
            "Размер: ${logSizeFlow / 1024} КБ · строк: ${lines.size} (лимит $lineLimit)",
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
            style = MaterialTheme.typography.labelSmall,
            color = selectedColor,
        )
        // An empty list shows a centred placeholder instead, so LogsListContent is only composed
        // with at least one line.
        if (lines.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Лог пуст", color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        } else {
            LogsListContent(listStates, lines, selectedTab)()
        }
    }
}
