package com.alnotec.mobile.data.local.dao

import com.alnotec.mobile.data.local.entity.ReasonEntity

/**
 * The reference list of reasons why a meter was not read (tblReason).
 */
interface ReasonDao {

    suspend fun getAll(): List<ReasonEntity>

    // A reason with the same idreason is replaced.
    suspend fun insertAll(reasons: List<ReasonEntity>)

    suspend fun deleteAll()

    // Clears the table, then stores the given list.
    suspend fun replaceAll(reasons: List<ReasonEntity>) {
        deleteAll()
        insertAll(reasons)
    }
}
