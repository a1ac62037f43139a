package com.alnotec.mobile.domain.repository

import com.alnotec.mobile.data.local.entity.ContactEntity
import com.alnotec.mobile.data.local.entity.HistoryEntity
import com.alnotec.mobile.data.local.entity.TemplateEntity

/**
 * Сообщения абонентам: контакты и шаблоны контролёра (login), история отправленного.
 */
interface MessagingRepository {
    /** Контакты контролёра. */
    suspend fun getContacts(login: String): List<ContactEntity>

    /** Сохраняет контакт; контакт с тем же ЛС и телефоном заменяется. */
    suspend fun saveContact(contact: ContactEntity)

    suspend fun deleteContact(contact: ContactEntity)

    /** История отправленных сообщений, новые первыми. */
    suspend fun getHistory(): List<HistoryEntity>

    /** Записывает отправленное сообщение в историю. */
    suspend fun addHistory(entry: HistoryEntity)

    /** Шаблоны сообщений контролёра. */
    suspend fun getTemplates(login: String): List<TemplateEntity>
}
