package com.alnotec.mobile.domain.repository

import com.alnotec.mobile.domain.model.Pokaz
import com.alnotec.mobile.domain.model.Reason
import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.domain.model.SendEvent
import com.alnotec.mobile.domain.model.SendPrecheck
import com.alnotec.mobile.domain.model.Vedomost
import java.util.Date

/**
 * Ведомость абонентов и их приборы учёта: загрузка с сервера, ввод показаний и фото, отправка.
 */
interface PeldelixRepository {
    /** По каждому абоненту: (всего приборов, редактируемых черновиков). */
    suspend fun getMeterStatusForSubscribers(conscodes: List<Int>): Map<Int, Pair<Int, Int>>

    /** Приборы по кодам wcode. */
    suspend fun getMetersByWcodes(wcodes: List<Int>): Map<Int, Pokaz>

    /** Справочник причин неснятия (из кеша, иначе с сервера). */
    suspend fun getReasons(): List<Reason>

    /** Абоненты по лицевым счетам. */
    suspend fun getSubscribersByConscodes(conscodes: List<Int>): Map<Int, Vedomost>

    /** Время последнего обновления ведомости контролёра; null — ведомости нет. */
    suspend fun getSubscribersLastUpdate(prefix: String): Date?

    /** Счётчики перед отправкой; selectedCodesSql ограничивает их выбранными абонентами. */
    suspend fun precheckSend(prefix: String, selectedCodesSql: String): SendPrecheck

    /** Сохраняет показание прибора и пишет его в журнал. */
    suspend fun saveReading(wcode: Int, newCurrcount: Int, curruser: String)

    /** Сохраняет путь к фото прибора и пишет его в журнал. */
    suspend fun savePhotoPath(localPath: String, wcode: Int)

    /** Загружает ведомость, приборы и справочник; результат — число абонентов. */
    suspend fun syncFromServer(cp: String, onProgress: (Float, String) -> Unit): ResultWrapper<Int>

    /**
     * Отправляет показания с фото пачками; результат — число отправленных показаний.
     * subscopeSql ограничивает отправку выбранными абонентами.
     */
    suspend fun sendReadingsWithEvents(
        cp: String, uname: String,
        onProgress: (Float) -> Unit,
        onEvent: (SendEvent) -> Unit,
        onCount: (Int, Int) -> Unit,
        subscopeSql: String
    ): ResultWrapper<Int>
}
