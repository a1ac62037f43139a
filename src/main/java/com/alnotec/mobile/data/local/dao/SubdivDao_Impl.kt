package com.alnotec.mobile.data.local.dao

import androidx.room.RoomDatabase

/**
 * Room access for tblSUBDIV.
 */
@Suppress("unused")
public class SubdivDao_Impl(
  private val __db: RoomDatabase,
) : SubdivDao
