package svod

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import com.alnotec.mobile.domain.model.Proverka
import com.alnotec.mobile.ui.screens.svod.ItemContent
import com.alnotec.mobile.ui.screens.svod.ItemContentType
import com.alnotec.mobile.ui.screens.svod.ItemKey
import com.alnotec.mobile.ui.screens.svod.SvodUiState
import com.alnotec.mobile.ui.screens.svod.SvodViewModel

/** Fills the lazy column with one item per entry of the current ui state, keyed by its whcode. */
class SvodListContent(
    val uiState: State<SvodUiState>,
    val scrollState: ScrollState,
    val viewModel: SvodViewModel,
    val onItemClick: (Proverka) -> Unit
) : Function1<LazyListScope, Unit> {
    /**
     * The cast below turns the stored lambda into the item content type that items() expects; the
     * compiler cannot check that cast.
     */
    override fun invoke(lazyListScope: LazyListScope) {
        // The state is read once, so the item count, keys, content types and item content all use
        // the same list. An empty list adds no items.
        val list = uiState.value.proverki
        val whcodeFunction = ProverkaWhcodeFunction()
        // Keys come from whcode, so each whcode must occur only once in the list, because the lazy
        // list rejects a key that is used twice.
        lazyListScope.items(
            list.size,
            ItemKey(whcodeFunction, list),
            ItemContentType(list),
            uncheckedCast<@Composable LazyItemScope.(Int) -> Unit>(composableLambdaInstance(
                -1091073711,
                true,
                ItemContent(list, scrollState, viewModel, onItemClick, uiState)
            ))
        )
    }
}

// A plain `as` to a function type checks the lambda's arity first, and a ComposableLambda reports
// the first arity it implements (2), so that cast fails; this one is a plain class cast.
@Suppress("UNCHECKED_CAST")
private fun <T> uncheckedCast(value: Any): T = value as T
