package com.alnotec.mobile.ui.screens.messaging

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnotec.mobile.data.local.entity.ContactEntity
import com.alnotec.mobile.data.local.entity.HistoryEntity
import com.alnotec.mobile.domain.repository.AuthRepository
import com.alnotec.mobile.domain.repository.MessagingRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** A contact card: id is "conscode:mobile", the table's key. */
data class ContactRowUi(
    val id: String,
    val conscode: Int,
    val name: String,
    val address: String,
    val phone: String,
    val email: String,
)

/** A sent message of the history. */
data class MessageRowUi(val id: Long, val text: String, val time: String, val isSent: Boolean)

data class TemplateRowUi(val id: String, val name: String, val content: String)

/** What the add-contact form hands over: the row of tblCMSG_Contacts to write. */
data class ContactEntryEntity(
    val login: String,
    val conscode: Int,
    val nname: String,
    val adres: String,
    val mobile: String,
    val email: String,
)

/**
 * [tab]: 0 contacts, 1 history, 2 templates. [contact] is the contact the history and templates are
 * opened for; null shows all of them.
 */
data class MessagingUiState(
    val tab: Int = 0,
    val isLoading: Boolean = false,
    val filteredContacts: List<ContactRowUi> = emptyList(),
    val smsHistory: List<MessageRowUi> = emptyList(),
    val smsTemplates: List<TemplateRowUi> = emptyList(),
    val contact: ContactRowUi? = null,
)

/**
 * Контакты, история и шаблоны сообщений из локальных таблиц tblCMSG_*. The contacts belong to the
 * signed-in inspector: their login is the inspector's name, as the add_contact route hands it over.
 */
class MessagingViewModel(
    private val repository: MessagingRepository,
    private val authRepository: AuthRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(MessagingUiState())
    val uiState: StateFlow<MessagingUiState> = _uiState.asStateFlow()

    private var history: List<HistoryEntity> = emptyList()

    fun loadData() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            val login = authRepository.getCurrentUser()?.chiefname.orEmpty()
            val contacts = repository.getContacts(login).map { it.toRow() }
            history = repository.getHistory()
            val templates = repository.getTemplates(login).map { TemplateRowUi(it.context, it.title, it.context) }
            _uiState.update {
                it.copy(isLoading = false, filteredContacts = contacts, smsTemplates = templates,
                    smsHistory = historyOf(it.contact))
            }
        }
    }

    fun selectTab(tab: Int) {
        _uiState.update { it.copy(tab = tab) }
    }

    /** Opens the templates to send one to [row]. */
    fun openDirectSend(row: ContactRowUi) {
        _uiState.update { it.copy(tab = 2, contact = row, smsHistory = historyOf(row)) }
    }

    /** Opens the history of what was sent to [row]. */
    fun openHistory(row: ContactRowUi) {
        _uiState.update { it.copy(tab = 1, contact = row, smsHistory = historyOf(row)) }
    }

    fun deleteContact(id: String) {
        val row = _uiState.value.filteredContacts.firstOrNull { it.id == id } ?: return
        viewModelScope.launch {
            repository.deleteContact(ContactEntity(conscode = row.conscode, mobile = row.phone))
            loadData()
        }
    }

    fun addContact(entry: ContactEntryEntity) {
        viewModelScope.launch {
            repository.saveContact(
                ContactEntity(entry.login, entry.conscode, entry.nname, entry.adres, entry.mobile, entry.email,
                    System.currentTimeMillis())
            )
            loadData()
        }
    }

    private fun historyOf(contact: ContactRowUi?): List<MessageRowUi> = history
        .filter { contact == null || (it.conscode == contact.conscode && it.mobile == contact.phone) }
        .map { h ->
            val time = h.ddate?.let { SimpleDateFormat("dd.MM.yyyy HH:mm", Locale("ru")).format(Date(it)) }.orEmpty()
            MessageRowUi(h.id, h.context, time, isSent = true)
        }

    private fun ContactEntity.toRow() = ContactRowUi("$conscode:$mobile", conscode, nname, adres, mobile, email)
}
