/*
 * Maps each journal row to its id, which JournalListBuilder uses for item keys.
 */
package app.journal.ui

import com.alnotec.mobile.data.local.dao.JournalDisplayRow

class JournalDisplayRowMapper : Function1<JournalDisplayRow, Any?> {
    override fun invoke(row: JournalDisplayRow) = row.id
}
