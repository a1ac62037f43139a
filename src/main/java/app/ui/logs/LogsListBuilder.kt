/*
 * Fills the logs list with one item per log string, keyed through the index function, with content
 * type and content built from the same list and the shared expanded-index state.
 */
package app.ui.logs

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import com.alnotec.mobile.ui.screens.logs.LogsItemContent
import com.alnotec.mobile.ui.screens.logs.LogsItemKeyLambda
import com.alnotec.mobile.ui.screens.logs.LogsItemTypeLambda

/** Тело LazyColumn в ViewLogsScreen. */
class LogsListBuilder(
    val logs: List<String>,
    val expandedIndex: MutableIntState,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val keyFn = ItemIndexFunction()
        val typeFn = LogsItemTypeLambda(logs)
        val contentFn = LogsItemContent(logs, expandedIndex)
        scope.items(
            count = logs.size,
            key = LogsItemKeyLambda(keyFn, logs),
            contentType = typeFn,
            itemContent = { index -> contentFn(this, index) },
        )
    }
}
