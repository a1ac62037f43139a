/*
 * Uploads pending local journal events to the server in batches and marks accepted ones as sent,
 * repeating until a batch comes back short. doWork asks journalDao for pending rows, maps them to
 * request items, posts them through api and passes the accepted ids to markSent. Any unsuccessful
 * reply or exception ends the run with Result.retry.
 */
package com.alnotec.mobile.util

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.alnotec.mobile.data.local.dao.PokazJournalDao
import com.alnotec.mobile.data.remote.SprnApi
import com.alnotec.mobile.data.remote.dto.PokazJournalBatchRequest
import com.alnotec.mobile.data.remote.dto.PokazJournalItem
import java.io.File
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Журнал-синх: отправляет на сервер накопленные локально неотправленные
 * события журнала пачками; пока пачка полная (200 записей), берёт следующую.
 * При ошибке сервера или исключении — повтор позже.
 */
class JournalSyncWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params), KoinComponent {

    /**
     * Both dependencies are resolved from Koin on first access, not at construction.
     */
    private val journalDao: PokazJournalDao by inject()
    private val api: SprnApi by inject()

    override suspend fun doWork(): Result {
        var total = 0
        return try {
            while (true) {
                val batch = journalDao.getPending()
                if (batch.isEmpty()) break
                // Photo paths are cut to the bare file name, so "/sdcard/p/1.jpg" is sent as
                // "1.jpg", and a blank path becomes an empty string.
                val items = batch.map { e ->
                    PokazJournalItem(
                        e.id,
                        e.fsbdvcode,
                        e.isProm,
                        e.conscode,
                        e.wcode,
                        e.eventType,
                        e.currcount,
                        e.prevcount,
                        e.idreason,
                        // только имя файла без пути на устройстве
                        if (e.photoName.isBlank()) "" else File(e.photoName).name,
                        e.curruser,
                        e.eventTime,
                        e.period
                    )
                }
                val resp = api.uploadPokazJournalBatch(PokazJournalBatchRequest(items))
                val body = resp.body()
                // Batches already passed to markSent in earlier iterations stay marked when this
                // branch returns retry.
                if (!resp.isSuccessful || body == null || !body.success) {
                    AppLogger.error(
                        "Журнал-синх: сервер вернул HTTP ${resp.code()} — повтор позже",
                        tag = "Журнал-синх"
                    )
                    return Result.retry()
                }
                // An empty acceptedIds list is taken as acceptance of the whole batch.
                val accepted = body.acceptedIds.ifEmpty { batch.map { it.id } }
                journalDao.markSent(accepted)
                total += accepted.size
                // With batches of 200, 200 and 50 rows the loop runs three times and logs 450. A
                // full batch leads to another fetch.
                if (accepted.isEmpty() || batch.size < 200) break
            }
            AppLogger.info("Журнал-синх: отправлено $total событий", tag = "Журнал-синх")
            Result.success()
        } catch (e: Exception) {
            AppLogger.error(
                "Журнал-синх: исключение",
                throwable = e,
                tag = "Журнал-синх"
            )
            Result.retry()
        }
    }
}
