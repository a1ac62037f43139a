/*
 * Passes messaging contacts, message history and templates straight through to MessagingDao,
 * without mapping or caching. Contacts and templates are read per login, while getHistory takes no
 * login and asks the DAO for the history without one.
 */
package com.alnotec.mobile.data.repository

import com.alnotec.mobile.data.local.dao.MessagingDao
import com.alnotec.mobile.data.local.entity.ContactEntity
import com.alnotec.mobile.data.local.entity.HistoryEntity
import com.alnotec.mobile.data.local.entity.TemplateEntity
import com.alnotec.mobile.domain.repository.MessagingRepository

/** Контакты, шаблоны и история сообщений в локальной базе (таблицы tblCMSG_*). */
class MessagingRepositoryImpl(
    private val dao: MessagingDao,
) : MessagingRepository {

    override suspend fun getContacts(login: String): List<ContactEntity> = dao.getContacts(login)

    override suspend fun saveContact(contact: ContactEntity) = dao.insertContact(contact)

    /**
     * Only conscode and mobile reach the DAO, the pair that keys a contact, so the contact's other
     * fields play no part in which row is deleted.
     */
    override suspend fun deleteContact(contact: ContactEntity) = dao.deleteContact(contact.conscode, contact.mobile)

    override suspend fun getHistory(): List<HistoryEntity> = dao.getHistory()

    override suspend fun addHistory(entry: HistoryEntity) = dao.insertHistory(entry)

    override suspend fun getTemplates(login: String): List<TemplateEntity> = dao.getTemplates(login)
}
