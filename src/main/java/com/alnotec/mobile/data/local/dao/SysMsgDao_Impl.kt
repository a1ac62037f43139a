package com.alnotec.mobile.data.local.dao

import androidx.room.RoomDatabase

/**
 * Room access for tblSYS_MSG.
 */
@Suppress("unused")
public class SysMsgDao_Impl(
  private val __db: RoomDatabase,
) : SysMsgDao
