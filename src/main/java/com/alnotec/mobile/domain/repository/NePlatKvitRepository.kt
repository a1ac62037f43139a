package com.alnotec.mobile.domain.repository

import com.alnotec.mobile.domain.model.NePlatKvit
import com.alnotec.mobile.domain.model.ResultWrapper

/** Список неплательщиков. */
interface NePlatKvitRepository {
    /** Загружает список с сервера и заменяет им локальный; результат — число записей. */
    suspend fun syncFromServer(kod9: String, onProgress: (Float) -> Unit): ResultWrapper<Int>

    /** Локальный список контролёра. */
    suspend fun getAll(kod9: String): List<NePlatKvit>

    suspend fun updateNotes(conscode: Int, notes: String)

    /** Сохраняет замечания и новое состояние записи. */
    suspend fun closeWithNotes(conscode: Int, notes: String, stateRow: Int)
}
