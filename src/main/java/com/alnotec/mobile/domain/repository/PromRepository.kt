package com.alnotec.mobile.domain.repository

import com.alnotec.mobile.domain.model.Prom
import com.alnotec.mobile.domain.model.Reason
import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.domain.model.SendEvent
import com.alnotec.mobile.domain.model.SendPrecheck

/**
 * Промышленные приборы учёта: загрузка с сервера, ввод показаний и фото, отправка.
 */
interface PromRepository {
    /** Приборы контролёра из локальной базы; filterSql — условие фильтра («» — все), limit 0 — без ограничения. */
    suspend fun getAll(fsbdvcode: String, filterSql: String, limit: Int): List<Prom>

    /** Сколько показаний из отфильтрованного списка готово к отправке. */
    suspend fun countReadyForSending(fsbdvcode: String, filterSql: String): Int

    /** Приборы, чьи фото ещё не загружены на сервер. */
    suspend fun getReadingsForPhotoSending(fsbdvcode: String): List<Prom>

    /** Справочник причин неснятия из локальной базы. */
    suspend fun getReasons(): List<Reason>

    /** Загружает приборы с сервера, сохраняя неотправленные правки; результат — число записей. */
    suspend fun syncFromServer(fsbdvcode: String, onProgress: (Float) -> Unit): ResultWrapper<Int>

    /** Сохраняет путь к фото прибора и пишет его в журнал. */
    suspend fun savePhotoPath(localPath: String, wcode: Int)

    /** Сохраняет показание прибора и пишет его в журнал. */
    suspend fun saveReading(wcode: Int, value: Int, curruser: String)

    /** Счётчики перед отправкой. */
    suspend fun precheckSend(fsbdvcode: String): SendPrecheck

    /** Отправляет показания с фото пачками; результат — число отправленных показаний. */
    suspend fun sendReadingsWithEvents(
        fsbdvcode: String,
        curruser: String,
        onProgress: (Float) -> Unit,
        onEvent: (SendEvent) -> Unit,
        onBatch: (Int, Int) -> Unit
    ): ResultWrapper<Int>
}
