/*
 * Renders one log line per lazy-list index and supplies the key and content-type lambdas for that
 * list. All three read rows from the same List<LogRecord> by index, so each index passed in must
 * lie within it. The row colour comes from the shared selectedTab state.
 */
package com.alnotec.mobile.ui.screens.logs

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Строка лога; на вкладке ошибок (индекс 1) текст красный. */
class LogsItemContent(
    private val logs: List<LogRecord>,
    private val selectedTab: MutableIntState,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Reading selectedTab.intValue here makes the row recompose when the tab changes. Tab 1
        // gives red text, any other tab the theme's onSurface colour.
        Text(
            logs[index],
            modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 2.dp),
            fontFamily = FontFamily.Monospace,
            fontSize = 11.sp,
            color = if (selectedTab.intValue == 1) Color(0xFFC62828) else MaterialTheme.colorScheme.onSurface,
        )
    }
}

/** Ключ строки списка: то, что вернёт [key] для позиции и текста строки. */
class LogsItemKeyLambda(
    private val key: (Int, LogRecord) -> Any,
    private val logs: List<LogRecord>,
) : (Int) -> Any {
    /**
     * The key lambda gets both position and text, for example key(3, logs[3]), so it decides
     * whether equal lines at different positions get distinct keys.
     */
    override fun invoke(index: Int): Any = key(index, logs[index])
}

/** Все строки лога одного типа содержимого. */
class LogsItemTypeLambda(private val logs: List<LogRecord>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = null
}
