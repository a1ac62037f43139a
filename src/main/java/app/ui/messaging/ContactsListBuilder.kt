/*
 * Fills the contacts list with one row per cached contact, gives each row the select, delete and
 * open callbacks, and then appends a single footer item after all rows.
 */
package app.ui.messaging

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import com.alnotec.mobile.ui.screens.messaging.contactsListFooter
import com.alnotec.mobile.ui.screens.messaging.ContactsContentTypeLambda
import com.alnotec.mobile.ui.screens.messaging.ContactsItemContent

/** Тело LazyColumn в ContactsList. */
class ContactsListBuilder(
    val contacts: List<CachedContact>,
    val onSelect: (CachedContact) -> Unit,
    val onDelete: (CachedContact) -> Unit,
    val onOpen: (CachedContact) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.items(
            count = contacts.size,
            key = null,
            contentType = ContactsContentTypeLambda(contacts),
            itemContent = composableLambdaInstance(
                -1091073711,
                true,
                ContactsItemContent(contacts, onSelect, onDelete, onOpen),
            ) as (@Composable LazyItemScope.(Int) -> Unit),
        )
        // Added after items, so the footer comes last even when the list is empty.
        scope.item(content = contactsListFooter)
    }
}
