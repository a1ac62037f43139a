/*
 * Fills either the templates list in mode 0 or the history list in any other mode from the same
 * message list, with one unkeyed item per message. The branches differ only in which content type
 * and item content classes they build, and the wrapper call and cast are the same in both.
 */
package app.ui.messaging

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import com.alnotec.mobile.ui.screens.messaging.HistoryContentTypeLambda
import com.alnotec.mobile.ui.screens.messaging.HistoryItemContent
import com.alnotec.mobile.ui.screens.messaging.TemplateContentTypeLambda
import com.alnotec.mobile.ui.screens.messaging.TemplateItemContent

/** Тело LazyColumn в TemplatesList/HistoryList. */
class MessageListBuilder(
    val messages: List<XmlMessageEntity>,
    val mode: Int,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        when (mode) {
            0 -> {
                // Despite its name, key holds the content type lambda, and keys stay null so items
                // are tracked by position.
                val key = TemplateContentTypeLambda(messages)
                val content = TemplateItemContent(messages)
                scope.items(
                    count = messages.size,
                    key = null,
                    contentType = key,
                    itemContent = composableLambdaInstance(-1091073711, true, content)
                        as (@Composable LazyItemScope.(Int) -> Unit),
                )
            }
            else -> {
                // Any mode other than 0, such as 1 or -1, lands here and shows history.
                val key = HistoryContentTypeLambda(messages)
                val content = HistoryItemContent(messages)
                scope.items(
                    count = messages.size,
                    key = null,
                    contentType = key,
                    itemContent = composableLambdaInstance(-1091073711, true, content)
                        as (@Composable LazyItemScope.(Int) -> Unit),
                )
            }
        }
    }
}
