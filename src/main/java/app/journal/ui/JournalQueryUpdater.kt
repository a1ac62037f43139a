/*
 * Writes each new search text straight into the shared query state, replacing the old value.
 */
package app.journal.ui

import androidx.compose.runtime.MutableState
import com.alnotec.mobile.ui.screens.journal.dateFormat

class JournalQueryUpdater(
    private val query: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(text: String) {
        val format = dateFormat
        query.value = text
    }
}
