package com.alnotec.mobile.data.local.dao

import com.alnotec.mobile.data.local.entity.SectionEntity

/**
 * The saved inspector account (tblSECTION). The table holds the account of the last online login.
 */
interface SectionDao {

    suspend fun getSection(): SectionEntity?

    // A row with the same fsbdvcode is replaced as a whole.
    suspend fun insert(section: SectionEntity)

    suspend fun updateStayLogged(fsbdvcode: String, stayLogged: Boolean)
}
