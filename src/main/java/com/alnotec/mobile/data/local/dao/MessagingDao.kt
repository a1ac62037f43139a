package com.alnotec.mobile.data.local.dao

import com.alnotec.mobile.data.local.entity.ContactEntity
import com.alnotec.mobile.data.local.entity.HistoryEntity
import com.alnotec.mobile.data.local.entity.TemplateEntity

/**
 * Messaging contacts, templates and sent history (tblCMSG_Contacts, tblCMSG_Templates,
 * tblCMSG_History).
 */
interface MessagingDao {
    suspend fun getContacts(login: String): List<ContactEntity>

    /** A contact with the same (conscode, mobile) is replaced. */
    suspend fun insertContact(contact: ContactEntity)

    suspend fun deleteContact(conscode: Int, mobile: String)

    /** Newest first. */
    suspend fun getHistory(): List<HistoryEntity>

    suspend fun insertHistory(entry: HistoryEntity)

    suspend fun getTemplates(login: String): List<TemplateEntity>
}
