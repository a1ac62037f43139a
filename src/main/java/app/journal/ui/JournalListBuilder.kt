/*
 * Fills a lazy list with journal rows for Compose.
 */
package app.journal.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.alnotec.mobile.data.local.dao.JournalDisplayRow
import com.alnotec.mobile.ui.screens.journal.JournalItemContent
import com.alnotec.mobile.ui.screens.journal.JournalItemContentType
import com.alnotec.mobile.ui.screens.journal.JournalItemKey

/**
 * Adds one lazy-list item per JournalDisplayRow, and each item's content gets the same selection
 * state.
 */
class JournalListBuilder(
    private val rows: List<JournalDisplayRow>,
    private val selected: MutableState<Long?>,
) : Function1<LazyListScope, Unit> {
    /**
     * Called in the LazyListScope to declare the rows. The size given must match rows, because the
     * key, content-type and content factories index into the same list.
     */
    override fun invoke(scope: LazyListScope) {
        val keyMapper = JournalDisplayRowMapper()
        // Each item's content is built with this item scope and its index, so the row and the
        // shared selection state are looked up per position.
        scope.items(
            rows.size,
            JournalItemKey(keyMapper, rows),
            JournalItemContentType(rows),
            { JournalItemContent(rows, selected)(this, it) },
        )
    }
}
