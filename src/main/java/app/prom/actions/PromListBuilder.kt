/*
 * Either fills a LazyListScope with one row per Prom from the current UI state (kind 0), or turns
 * a picked number into field text and notifies two callbacks (kind 1). The two public constructors
 * store different objects in stateSource and viewModel, and invoke casts them back, so kind must
 * match what was stored.
 */
package app.prom.actions

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.alnotec.mobile.ui.screens.prom.PromIndexedItemMapper
import com.alnotec.mobile.ui.screens.prom.PromItemRowContent
import com.alnotec.mobile.ui.screens.prom.PromUiState
import com.alnotec.mobile.ui.screens.prom.PromViewModel

class PromListBuilder private constructor(
    private val kind: Int,
    private val onItemClick: (Any?) -> Unit,
    private val stateSource: Any,
    private val viewModel: Any,
) : (Any?) -> Unit {

    constructor(stateSource: State<PromUiState>, viewModel: PromViewModel, onItemClick: (Any?) -> Unit) : this(0, onItemClick, stateSource, viewModel)
    constructor(onItemClick: (Any?) -> Unit, function: () -> Unit, state: MutableState<TextFieldValue>) : this(1, onItemClick, function, state)

    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                val state = stateSource as State<PromUiState>
                val model = viewModel as PromViewModel
                val scope = arg as LazyListScope
                // The item count, the keys and the rows all use this one read of the list.
                val items = state.value.items
                // Keys come from PromIndexedItemMapper fed by PromWcodeSelector, which yields each
                // Prom's wcode. Lazy list keys must be unique, and the !! below throws if the
                // mapper returns null.
                val selector = PromWcodeSelector()
                val provider = PromIndexedItemMapper(selector, items)
                // No content type is given, so all rows share one type for reuse.
                val contentType: (Int) -> Any? = { null }
                val row = PromItemRowContent(
                    items,
                    model,
                    onItemClick,
                    state,
                )
                val content: @Composable LazyItemScope.(Int) -> Unit = { index -> row(this, index) }
                scope.items(
                    items.size,
                    { index -> provider(index)!! },
                    contentType,
                    content as @Composable LazyItemScope.(Int) -> Unit,
                )
            }
            else -> {
                // the picked value becomes the field text with the cursor at its end
                val function = stateSource as () -> Unit
                val state = viewModel as MutableState<TextFieldValue>
                val intValue = arg as Int
                // For example, 42 becomes the text "42" with the caret at TextRange(2).
                // onItemClick gets the same string, and only then does function run.
                val s = intValue.toString()
                state.value = TextFieldValue(s, TextRange(s.length))
                onItemClick(s)
                function()
            }
        }
    }
}
