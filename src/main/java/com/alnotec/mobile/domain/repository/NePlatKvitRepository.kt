package com.alnotec.mobile.domain.repository

import com.alnotec.mobile.domain.model.ResultWrapper

/** Список неплательщиков. */
interface NePlatKvitRepository {
    /** Загружает список с сервера и заменяет им локальный; результат — число записей. */
    suspend fun syncFromServer(kod9: String, onProgress: (Float) -> Unit): ResultWrapper<Int>
}
