package com.alnotec.mobile.data.local.dao

/**
 * Messaging contacts, templates and sent history (tblCMSG_Contacts, tblCMSG_Templates,
 * tblCMSG_History). Nothing reads or writes these rows through the DAO yet.
 */
interface MessagingDao
