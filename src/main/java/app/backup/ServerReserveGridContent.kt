/*
 * Fills a lazy grid with one cell per pair, keyed by its "second/first" label. Content type and
 * cell drawing are delegated per index, and the labels must be unique across items.
 */
package app.backup

import androidx.compose.foundation.lazy.grid.LazyGridScope
import coil.ImageLoader

class ServerReserveGridContent(
    private val items: List<Pair<String, String>>,
    private val imageLoader: ImageLoader,
) : (LazyGridScope) -> Unit {

    override fun invoke(scope: LazyGridScope) {
        val keySelector = PairLabelFormatter()
        scope.items(
            count = items.size,
            key = { index: Int -> keySelector(items[index]) },
            contentType = ServerReserveContentType(items),
            itemContent = { ServerReserveItem(items, imageLoader)(this, it) }
        )
    }
}
