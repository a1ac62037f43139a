/*
 * Composables for the messaging and add-contact routes, plus the row adapters that the lazy
 * contacts, history and templates lists draw from. Each route wrapper hands its callbacks on to
 * the screen, and the messaging wrapper also gets its view model from Koin. Each `*ItemContent`
 * class keeps a composable lambda that looks up its row by index and exposes it through the
 * `(scope, index, Composer, changed)` function type. The matching `*ContentTypeLambda` returns the
 * row's class, so every row of a list reports the same content type. The add-contact form owns
 * only the account field and reads the other fields from states passed in by the caller.
 */
package com.alnotec.mobile.ui.screens.messaging

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import org.koin.androidx.compose.koinViewModel

/** The messaging route's screen. */
@Composable
fun messagingScreen(onNavigateBack: () -> Unit, onNavigateToAddContact: () -> Unit) =
    MessagingScreen(onNavigateBack, onNavigateToAddContact, koinViewModel())

/** The add_contact route's screen; [login] is the login the new contact is saved under. */
@Composable
fun addContactScreen(login: String, onAddContact: (ContactEntryEntity) -> Unit, onNavigateBack: () -> Unit) =
    AddContactScreen(login, onAddContact, onNavigateBack)

/** A contact card: tap opens direct send; buttons delete it and open its history. */
@Composable
fun contactCard(row: ContactRowUi, onSelect: (ContactRowUi) -> Unit, onDelete: (ContactRowUi) -> Unit, onOpen: (ContactRowUi) -> Unit) {
    // The whole card is clickable and passes the row to `onSelect`; the two icon buttons handle
    // their own taps and pass the same row to `onOpen` or `onDelete`.
    Surface(Modifier.fillMaxWidth().clickable { onSelect(row) }, RoundedCornerShape(12.dp), MaterialTheme.colorScheme.surface,
        tonalElevation = 1.dp) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // `weight(1f)` gives the text column all the width the icon buttons leave, which keeps
            // the buttons at the end of the row.
            Column(Modifier.weight(1f)) {
                Text(row.name, style = MaterialTheme.typography.titleSmall)
                Text("ЛС ${row.conscode} · ${row.phone}", style = MaterialTheme.typography.bodySmall)
                // The address line is left out when it is empty or only whitespace.
                if (row.address.isNotBlank()) Text(row.address, style = MaterialTheme.typography.bodySmall)
            }
            IconButton({ onOpen(row) }) { Icon(Icons.Filled.History, "История") }
            IconButton({ onDelete(row) }) { Icon(Icons.Filled.Delete, "Удалить") }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddContactTopBar(onBack: () -> Unit) {
    TopAppBar(
        title = { Text("Новый контакт") },
        navigationIcon = { IconButton(onBack) { Icon(Icons.Filled.ArrowBack, null) } }
    )
}

/**
 * The form and its save button. [login] is the owner the contact is saved under; the ЛС field is
 * read as the contact's account number. [avatar] is the form's picture, which this form doesn't show.
 */
@Composable
fun AddContactContent(
    onSave: (ContactEntryEntity) -> Unit,
    login: String,
    name: MutableState<String>,
    phone: MutableState<String>,
    email: MutableState<String>,
    address: MutableState<String>,
    @Suppress("UNUSED_PARAMETER") avatar: MutableState<String>,
    padding: PaddingValues,
) {
    // The account is plain `remember` state local to this form, so it survives recomposition but
    // not re-creation of the activity, while the other fields live with the caller.
    val account = remember { mutableStateOf("") }
    Column(Modifier.padding(padding).verticalScroll(rememberScrollState())) {
        // Builds the fields over the same states the save button reads, then invokes the result,
        // so what is typed is exactly what gets saved.
        AddContactFields(account, name, address, phone, email)()
        // Save is enabled only when the phone is not blank. Every value is trimmed, and an account
        // that isn't an integer falls back to 0: " 345 " gives 345, while "12a" or "" give 0.
        Button(
            onClick = {
                onSave(ContactEntryEntity(login, account.value.trim().toIntOrNull() ?: 0, name.value.trim(),
                    address.value.trim(), phone.value.trim(), email.value.trim()))
            },
            enabled = phone.value.isNotBlank(),
            modifier = Modifier.fillMaxWidth().padding(16.dp)
        ) { Text("Сохранить") }
    }
}

@Composable
fun ContactFieldLabel(label: String) = Text(label)

@Composable
fun ContactFieldIcon(icon: ImageVector) = Icon(icon, null)

/** Row type of the contacts list: all cards are alike. */
class ContactsContentTypeLambda(private val contacts: List<ContactRowUi>) : (Int) -> Any? {
    // Returns `ContactRowUi::class` for every index, so all cards share one content type and can
    // reuse each other's slots.
    override fun invoke(index: Int): Any? = contacts[index]::class
}

/** A row of the contacts list (ContactsListBuilder). */
class ContactsItemContent(
    private val contacts: List<ContactRowUi>,
    private val onSelect: (ContactRowUi) -> Unit,
    private val onDelete: (ContactRowUi) -> Unit,
    private val onOpen: (ContactRowUi) -> Unit,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    /**
     * Reads `contacts[index]` when composing, so the index must stay below the size of the list
     * this object was built with.
     */
    private val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        contactCard(contacts[index], onSelect, onDelete, onOpen)
    }

    /**
     * Invokes the stored composable lambda through the explicit signature, passing on the
     * `Composer` and `changed` flags the lazy list supplies.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) =
        (content as (LazyItemScope, Int, Composer, Int) -> Unit)(scope, index, composer, changed)
}

class HistoryContentTypeLambda(private val messages: List<MessageRowUi>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = messages[index]::class
}

/** A row of the history (MessageListBuilder): the text and when it was sent. */
class HistoryItemContent(private val messages: List<MessageRowUi>) : (LazyItemScope, Int, Composer, Int) -> Unit {
    /**
     * `row.time` is empty when the history entry has no date, so the second line can be blank.
     */
    private val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val row = messages[index]
        Column(Modifier.fillMaxWidth().padding(12.dp)) {
            Text(row.text, style = MaterialTheme.typography.bodySmall)
            Text(row.time, style = MaterialTheme.typography.labelSmall)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) =
        (content as (LazyItemScope, Int, Composer, Int) -> Unit)(scope, index, composer, changed)
}

class TemplateContentTypeLambda(private val messages: List<MessageRowUi>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = messages[index]::class
}

/** A row of the templates (MessageListBuilder): the template's text. */
class TemplateItemContent(private val messages: List<MessageRowUi>) : (LazyItemScope, Int, Composer, Int) -> Unit {
    /**
     * Shows only the message text, with the same padding and style as a history row.
     */
    private val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        Text(messages[index].text, Modifier.fillMaxWidth().padding(12.dp), style = MaterialTheme.typography.bodySmall)
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) =
        (content as (LazyItemScope, Int, Composer, Int) -> Unit)(scope, index, composer, changed)
}

/** The last row of the contacts list: room for the "Новый" button over it. */
val contactsListFooter: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(80.dp)) }
