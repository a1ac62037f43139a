package com.alnotec.mobile.domain.repository

import com.alnotec.mobile.domain.model.Proverka
import com.alnotec.mobile.domain.model.ResultWrapper
import java.io.File

/** Снимок БД в резерве на сервере: есть ли он, дата, размер (байт) и время изменения (мс). */
data class ReserveDbStatus(
    val exists: Boolean,
    val date: String,
    val sizeBytes: Long,
    val modified: Long,
)

/**
 * Свод проверок, резерв БД, фото и логов на сервере.
 */
interface SyncRepository {
    /** Загружает свод проверок и заменяет им локальную таблицу. */
    suspend fun getProverka(fsbdvCode: String): ResultWrapper<List<Proverka>>

    /** Отправляет БД (ZIP) в резерв на сервере. */
    suspend fun uploadDatabase(fsbdvCode: String, userKey: String): ResultWrapper<String>

    /** Статус снимка БД в резерве. */
    suspend fun reserveDbStatus(): ResultWrapper<ReserveDbStatus>

    /** Есть ли на сервере снимок БД, из которого можно восстановиться. */
    suspend fun hasServerData(): Boolean

    /** Скачивает снимок БД во временный файл. */
    suspend fun downloadReserveDb(): ResultWrapper<File>

    /** Распаковывает резерв фото в папку отправки; результат — число записанных файлов. */
    suspend fun downloadReservePhotos(isProm: Boolean, skipExisting: Boolean): ResultWrapper<Int>

    /** Отправляет логи (ZIP) на сервер. */
    suspend fun uploadLogs(fsbdvCode: String): ResultWrapper<String>
}
