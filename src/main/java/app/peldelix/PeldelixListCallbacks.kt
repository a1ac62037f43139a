/*
 * Wraps view-model actions and Compose state into plain function objects for callbacks. One
 * narrows the list to a single wcode and reloads it. Two fill a lazy list with rows keyed by
 * position, and one mirrors edited text into a field state before passing it on.
 */
package app.peldelix

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.input.TextFieldValue
import com.alnotec.mobile.domain.usecase.FailedUpload
import com.alnotec.mobile.ui.screens.peldelix.FailedUploadRow
import com.alnotec.mobile.ui.screens.peldelix.PeldelixItem
import com.alnotec.mobile.ui.screens.peldelix.PeldelixResultRow
import com.alnotec.mobile.ui.screens.peldelix.PeldelixState
import com.alnotec.mobile.ui.screens.peldelix.PeldelixViewModel
import com.alnotec.mobile.ui.screens.peldelix.SelectionSource

class PeldelixListCallbacks(
    private val viewModel: PeldelixViewModel,
    private val lastLoadedWcode: MutableIntState
) : (Int) -> Unit {

    override fun invoke(it: Int) {
        val wcode = it
        // The counter is zeroed before the reload starts. The Int is interpolated directly, so 17
        // becomes the query "p.wcode = 17", subscriber is cleared and page 0 is loaded.
        lastLoadedWcode.intValue = 0
        viewModel._state.value = viewModel._state.value.copy(
            query = "p.wcode = $wcode",
            subscriber = ""
        )
        viewModel.loadPage(0, true, SelectionSource.AUTO_NEXT)
    }

}

class PeldelixResultsList(
    private val state: State<PeldelixState>,
    private val onItemClick: (PeldelixItem) -> Unit
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        val results = state.value.results
        // Keys are list positions, so a row's identity follows its index rather than its item.
        // Each row reads state.value again when it composes.
        scope.itemsIndexed(results, key = { index, _ -> index }) { _, item ->
            PeldelixResultRow(item, state.value, onItemClick)
        }
    }

}

class SearchFieldChangeHandler(
    private val onTextChange: (String) -> Unit,
    private val fieldValue: MutableState<TextFieldValue>
) : (TextFieldValue) -> Unit {

    override fun invoke(it: TextFieldValue) {
        // The whole value is kept, selection included, but only its text is forwarded.
        fieldValue.value = it
        onTextChange(it.text)
    }

}

class FailedUploadsList<T>(
    private val uploads: List<T>,
    private val onRetry: (T) -> Unit
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        // Each element is cast to FailedUpload for display, while onRetry receives the element
        // unchanged.
        scope.itemsIndexed(uploads, key = { index, _ -> index }) { _, upload ->
            FailedUploadRow(upload as FailedUpload) { onRetry(upload) }
        }
    }

}
