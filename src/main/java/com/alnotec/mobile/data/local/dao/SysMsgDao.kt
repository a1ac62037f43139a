package com.alnotec.mobile.data.local.dao

/**
 * System messages (tblSYS_MSG). Nothing reads or writes these rows through the DAO yet.
 */
interface SysMsgDao
