package com.alnotec.mobile.data.local.dao

import androidx.room.RoomDatabase

/**
 * Room access for tblCMSG_Contacts, tblCMSG_Templates and tblCMSG_History.
 */
@Suppress("unused")
public class MessagingDao_Impl(
  private val __db: RoomDatabase,
) : MessagingDao
