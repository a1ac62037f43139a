/*
 * Keeps a local Room table of "prom" meter records in step with the server and sends entered
 * readings back to it. Reads run raw SQL over tblProm and take one snapshot of the observed flow.
 * A server pull merges pending local edits over the downloaded rows before storing them. Saving a
 * reading or a photo path updates the row and then adds an entry to the readings journal. Sending
 * works batch by batch: it uploads photos first, stores their remote paths, re-reads the rows so
 * those paths are current, posts the readings, and ends with a closing end call.
 */
package com.alnotec.mobile.data.repository

import com.alnotec.mobile.data.local.dao.PokazJournalDao
import com.alnotec.mobile.data.local.dao.PromDao
import com.alnotec.mobile.data.local.dao.ReasonDao
import com.alnotec.mobile.data.local.entity.PokazJournalEntity
import com.alnotec.mobile.data.local.entity.PromEntity
import com.alnotec.mobile.data.mapper.toProm
import com.alnotec.mobile.data.mapper.toPromEntity
import com.alnotec.mobile.data.remote.SprnApi
import com.alnotec.mobile.data.remote.dto.UploadEndRequest
import com.alnotec.mobile.data.remote.dto.UploadStartRequest
import com.alnotec.mobile.data.remote.dto.WcheapRecordDto
import com.alnotec.mobile.domain.model.Prom
import com.alnotec.mobile.domain.model.Reason
import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.domain.model.SendEvent
import com.alnotec.mobile.domain.model.SendEventKind
import com.alnotec.mobile.domain.model.SendPrecheck
import com.alnotec.mobile.domain.repository.PhotoRepository
import com.alnotec.mobile.domain.repository.PhotoUploadItem
import com.alnotec.mobile.domain.repository.PromRepository
import com.alnotec.mobile.domain.repository.SettingsRepository
import com.alnotec.mobile.util.AppLogger
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first
import androidx.sqlite.db.SimpleSQLiteQuery

/**
 * Works through SprnApi and three DAOs. During sending it casts settings and photoRepository to
 * their concrete classes, so only those implementations work there.
 */
class PromRepositoryImpl(
    private val api: SprnApi,
    private val promDao: PromDao,
    private val reasonDao: ReasonDao,
    private val photoRepository: PhotoRepository,
    private val settings: SettingsRepository,
    private val journalDao: PokazJournalDao
) : PromRepository {

    // =====================================================================
    // Список приборов
    // =====================================================================

    override suspend fun getAll(fsbdvcode: String, filterSql: String, limit: Int): List<Prom> {
        // The filter is the WHERE condition built by the filter screen or a voice search.
        val where = if (filterSql.isBlank()) "" else " AND ($filterSql)"
        // fsbdvcode is bound as a query argument, while filterSql and limit are joined into the
        // text as they are. For example, filterSql "nplat = 5" with limit 50 gives "... WHERE
        // fsbdvcode = ? AND (nplat = 5) ORDER BY nplat, aboncode, wcode LIMIT 50". A limit of zero
        // or less adds no LIMIT clause.
        val sql = "SELECT * FROM tblProm WHERE fsbdvcode = ?$where ORDER BY nplat, aboncode, wcode" +
            if (limit > 0) " LIMIT $limit" else ""
        // first() takes only the current emission of the observed query, so the caller gets a
        // one-time list and no live subscription.
        return promDao.observeRaw(SimpleSQLiteQuery(sql, arrayOf<Any>(fsbdvcode))).first().map { it.toProm() }
    }

    /**
     * Passing limit 0 loads every row that matches the filter, and the rows are then counted in
     * memory. A reading counts as entered when newCurrcount is zero or more. The photo condition
     * is met either by a local file path or by a photo already uploaded.
     */
    override suspend fun countReadyForSending(fsbdvcode: String, filterSql: String): Int =
        // Ready as countToSend counts them: a reading and a photo, not sent, editable.
        getAll(fsbdvcode, filterSql, 0).count {
            !it.upload && !it.nesnyt && it.editable && it.newCurrcount >= 0 &&
                (it.localFilePhoto.isNotEmpty() || it.photoUpload)
        }

    /**
     * Picks pending rows that still hold a local photo path whose photo has not been uploaded yet.
     */
    override suspend fun getReadingsForPhotoSending(fsbdvcode: String): List<Prom> =
        promDao.findPendingByFsbdvcode(fsbdvcode)
            .filter { it.localFilePhoto.isNotBlank() && !it.photoUpload }
            .map { it.toProm() }

    // =====================================================================
    // Справочник причин
    // =====================================================================

    override suspend fun getReasons(): List<Reason> =
        reasonDao.getAll().map { Reason(it.idreason, it.sreason) }

    // =====================================================================
    // Загрузка промышленных данных с сервера
    // =====================================================================

    override suspend fun syncFromServer(
        fsbdvcode: String,
        onProgress: (Float) -> Unit
    ): ResultWrapper<Int> {
        // The returned start time is passed to the end-timer call on every exit path, so the logs
        // can show how long the sync took.
        val startTime = AppLogger.startTimer("Синхронизация промышленных данных (fsbdvcode=$fsbdvcode)", TAG)
        return try {
            onProgress(0.1f)

            AppLogger.verbose("Запрос: GET /api/v1/prom/data/new?fsbdvcode=$fsbdvcode", TAG)
            val response = api.getPromNew(fsbdvcode)
            AppLogger.verbose("Ответ: HTTP=${response.code()}", TAG)
            val body = response.body()
            // Three cases count as failure: a non-2xx status, a missing body, or success = false
            // in the body. The error body is read inside its own try because reading it can throw.
            // In each case the method returns early and leaves the local table untouched.
            if (!response.isSuccessful || body == null || !body.success) {
                val errorBody = try {
                    response.errorBody()?.string()
                } catch (e: Exception) {
                    null
                }
                AppLogger.httpError("GET /prom/data/new", response.code(), errorBody ?: body?.message, TAG)
                AppLogger.endTimerWithError("Синхронизация промышленных", startTime, TAG, "HTTP ${response.code()}")
                return ResultWrapper.error("Ошибка загрузки промышленных данных")
            }
            // A null data list is treated as empty. The run then stores nothing and returns
            // success(0).
            val data = body.data ?: emptyList()
            AppLogger.debug("Получено записей: ${data.size}", TAG)

            onProgress(0.5f)

            // Local pending rows are indexed by wcode. If two rows share a wcode, associateBy
            // keeps the last one.
            val localByWcode = promDao.findPendingByFsbdvcode(fsbdvcode).associateBy { it.wcode }
            AppLogger.verbose("Локальных неотправленных: ${localByWcode.size}", TAG)
            val entities = data.map { dto ->
                val entity = dto.toPromEntity()
                val local = localByWcode[entity.wcode]
                // A pending local row that is neither uploaded nor marked nesnyt keeps its
                // reading, date, user, photo fields and reason. The server supplies every other
                // field. Server rows with no such local row are stored exactly as received.
                if (local != null && !local.upload && !local.nesnyt) {
                    // Локальные неотправленные правки переносятся поверх данных сервера
                    entity.copy(
                        newLastdate = local.newLastdate,
                        newCurrcount = local.newCurrcount,
                        curruser = local.curruser,
                        upload = false,
                        nesnyt = false,
                        localFilePhoto = local.localFilePhoto,
                        photoUpload = local.photoUpload,
                        idreason = local.idreason
                    )
                } else {
                    entity
                }
            }
            onProgress(0.8f)

            try {
                // A storage failure is logged here and then rethrown. The outer Exception handler
                // catches it and turns it into an error result.
                promDao.insertAll(entities)
                AppLogger.verbose("promDao.replaceAll OK (${entities.size} записей)", TAG)
            } catch (e: Exception) {
                AppLogger.exception("Ошибка записи в SQLite", TAG, e)
                AppLogger.endTimerWithError("Синхронизация промышленных", startTime, TAG, "DAO error")
                throw e
            }
            onProgress(1f)

            AppLogger.endTimer("Синхронизация промышленных", startTime, TAG, "${data.size} записей")
            // The count returned is the number of server records received, which equals the number
            // of entities written.
            ResultWrapper.success(data.size)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.exception("Исключение syncFromServer", TAG, e)
            AppLogger.endTimerWithError(
                "Синхронизация промышленных", startTime, TAG, e.message ?: e.javaClass.simpleName
            )
            ResultWrapper.error("Ошибка синхронизации: ${e.message}")
        }
    }

    // =====================================================================
    // Промежуточное сохранение / журнал
    // =====================================================================

    /** Записать событие в локальный журнал показаний. */
    private suspend fun journalEvent(
        entity: PromEntity?,
        operation: String,
        time: Long,
        newValue: Int = -1,
        oldValue: Int = -1,
        extraValue: Int = -1,
        remark: String = "",
        curruser: String = ""
    ) {
        // If no row was found for the wcode, no journal entry is written. Insert failures are only
        // logged, so a failing journal never stops a reading or photo from being saved.
        if (entity == null) return
        try {
            journalDao.insert(
                PokazJournalEntity(
                    0L,
                    entity.fsbdvcode,
                    true,
                    entity.aboncode,
                    entity.wcode,
                    operation,
                    newValue,
                    oldValue,
                    extraValue,
                    remark,
                    if (curruser.isBlank()) entity.curruser else curruser,
                    time,
                    entity.period,
                    false
                )
            )
        } catch (e: Exception) {
            AppLogger.warn("Журнал(пром): не записано событие $operation wcode=${entity.wcode}: ${e.message}", "Журнал")
        }
    }

    override suspend fun savePhotoPath(localPath: String, wcode: Int) {
        // The row is read before the update, so the journal gets the state as it was before this
        // change.
        val entity = promDao.findByWcode(wcode)
        promDao.setNewLocalPhoto(localPath, wcode)
        journalEvent(entity, "photo", System.currentTimeMillis(), remark = localPath)
    }

    override suspend fun saveReading(wcode: Int, value: Int, curruser: String) {
        val now = System.currentTimeMillis()
        // The journal's oldValue is the pre-update row's maxCurrcount, or -1 if the wcode has no
        // row.
        val entity = promDao.findByWcode(wcode)
        promDao.updateReading(wcode, value, now, curruser)
        journalEvent(
            entity, "reading", now, value,
            entity?.maxCurrcount ?: -1, curruser = curruser
        )
    }

    override suspend fun precheckSend(fsbdvcode: String): SendPrecheck {
        val toSend = promDao.countToSend(fsbdvcode)
        val pendingPhotos = promDao.countPendingPhotos(fsbdvcode)
        val missingPhotos = promDao.countMissingPhotos(fsbdvcode)
        // The DAO counts map crosswise onto the model: countMissingPhotos becomes withoutPhoto,
        // and countPendingPhotos becomes photoWithoutReading.
        return SendPrecheck(withoutPhoto = missingPhotos, photoWithoutReading = pendingPhotos, toSend = toSend)
    }

    // =====================================================================
    // Отправка показаний на сервер
    // =====================================================================

    private fun emitEvent(
        onEvent: (SendEvent) -> Unit,
        kind: SendEventKind,
        message: String,
        durationMs: Long? = null
    ) {
        // Every event is stamped with the current wall-clock time when it is sent, not with the
        // time the work began.
        onEvent(SendEvent(System.currentTimeMillis(), kind, message, durationMs))
    }

    override suspend fun sendReadingsWithEvents(
        fsbdvcode: String,
        curruser: String,
        onProgress: (Float) -> Unit,
        onEvent: (SendEvent) -> Unit,
        onBatch: (Int, Int) -> Unit
    ): ResultWrapper<Int> {
        val startTime = AppLogger.startTimer("Отправка промышленных показаний (fsbdvcode=$fsbdvcode)", PROM_SEND_TAG)
        try {
            // Only pending rows qualify. Each needs an entered reading (zero or more) plus either
            // a local photo path or a photo already uploaded.
            val records = promDao.findPendingByFsbdvcode(fsbdvcode)
                .filter { it.newCurrcount >= 0 && (it.localFilePhoto.isNotBlank() || it.photoUpload) }
            AppLogger.debug("К отправке (есть показание + фото): ${records.size}", PROM_SEND_TAG)
            emitEvent(onEvent, SendEventKind.INFO, "К отправке: ${records.size} записей")
            if (records.isEmpty()) {
                AppLogger.endTimer("Отправка пром", startTime, PROM_SEND_TAG, "нечего отправлять")
                return ResultWrapper.success(0)
            }

            // При ошибке чтения настройки используется размер пачки по умолчанию
            val batchSize = try {
                (settings as SettingsRepositoryImpl).batchSize.first().coerceIn(1, 100)
            } catch (e: Exception) {
                // A stored setting is clamped to 1..100, so 250 becomes 100 and 0 becomes 1. If
                // reading the setting fails or the cast fails, the batch size is 25.
                25
            }
            // For example, 60 records with a batch size of 25 give three batches of 25, 25 and 10.
            val batches = records.chunked(batchSize)
            AppLogger.debug("Разбиение на пачки: ${batches.size} × ≤$batchSize", PROM_SEND_TAG)
            // The pattern has no zone field, so reading times are formatted in the device's
            // default time zone.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)

            var sent = 0
            var failedBatches = 0
            var lastError: String? = null

            onProgress(0.02f)
            emitEvent(onEvent, SendEventKind.INFO, "Разбиение на пачки: ${batches.size} × ≤$batchSize")
            // Each pass through a batch reports progress once, as bNo/size capped at 0.98; batch 2
            // of 3, for instance, reports 0.667. The value 1f is reported only after the end call.
            for ((bi, batch) in batches.withIndex()) {
                val bNo = bi + 1
                // Cancellation is checked only between batches. It throws CancellationException,
                // which the handler at the bottom turns into a WARN event.
                coroutineContext.ensureActive()
                onBatch(bNo, batches.size)
                val label = "пачка $bNo/${batches.size}"
                AppLogger.debug("── $label: ${batch.size} записей ──", PROM_SEND_TAG)
                emitEvent(onEvent, SendEventKind.INFO, "Пачка $bNo/${batches.size}: ${batch.size} записей")
                val batchStart = System.currentTimeMillis()

                // Показания, чьё фото не найдено или не загружено, не отправляются
                val skippedWcodes = mutableSetOf<Int>()
                // A row whose local photo file no longer exists is skipped for the rest of this
                // batch. Its reading stays pending for a later send.
                for (e in batch) {
                    if (!e.photoUpload && e.localFilePhoto.isNotBlank()) {
                        if (!File(e.localFilePhoto).exists()) {
                            skippedWcodes.add(e.wcode)
                            AppLogger.warn(
                                "Файл фото не найден: ${e.localFilePhoto} (wcode=${e.wcode}) — показание не отправлено",
                                PROM_SEND_TAG
                            )
                            emitEvent(
                                onEvent, SendEventKind.WARN,
                                "wcode=${e.wcode}: файл фото не найден — показание не отправлено"
                            )
                        }
                    }
                }
                // Rows whose photo is already uploaded, and rows skipped above, are left out of
                // the photo upload.
                val photoItems = batch
                    .filter { it.localFilePhoto.isNotBlank() && !it.photoUpload && it.wcode !in skippedWcodes }
                    .map { PhotoUploadItem(it.wcode, File(it.localFilePhoto)) }

                if (photoItems.isNotEmpty()) {
                    AppLogger.debug("$label: фото к отправке ${photoItems.size}", PROM_SEND_TAG)
                    val uploadResult = (photoRepository as PhotoRepositoryImpl)
                        .uploadPhotosBatch(photoItems, true, batchSize) { }
                    if (uploadResult is ResultWrapper.Success) {
                        val results = uploadResult.data
                        for (result in results) {
                            // Storing the remote path is what lets the re-read below pick up
                            // remoteFilePhoto. A result marked ok but with a blank path is skipped
                            // for sending, yet it still counts in the uploaded total below.
                            if (result.ok && !result.remotePath.isNullOrBlank()) {
                                promDao.markPhotoUploaded(result.remotePath, result.wcode)
                            } else {
                                skippedWcodes.add(result.wcode)
                                AppLogger.warn(
                                    "$label: фото wcode=${result.wcode} не загружено: ${result.error}",
                                    PROM_SEND_TAG
                                )
                            }
                        }
                        val uploaded = results.count { it.ok }
                        val failed = results.size - uploaded
                        // If not one photo was uploaded, the whole batch is dropped. That includes
                        // readings whose photos had been uploaded in an earlier run.
                        if (uploaded == 0) {
                            failedBatches++
                            lastError = "Все фото пачки $bNo не загружены"
                            AppLogger.warn(
                                "$label: ни одно фото не загружено — показания пачки пропускаем",
                                PROM_SEND_TAG
                            )
                            emitEvent(
                                onEvent, SendEventKind.ERROR,
                                "Пачка $bNo: все фото не загружены — показания пропущены",
                                System.currentTimeMillis() - batchStart
                            )
                            onProgress((bNo.toFloat() / batches.size).coerceAtMost(0.98f))
                            continue
                        }
                        if (failed > 0) {
                            emitEvent(onEvent, SendEventKind.WARN, "Пачка $bNo: фото загружено $uploaded/${results.size}")
                        } else {
                            emitEvent(onEvent, SendEventKind.SUCCESS, "Пачка $bNo: фото загружено $uploaded")
                        }
                    } else if (uploadResult is ResultWrapper.Error) {
                        // A failed upload call also drops the whole batch and counts it as failed.
                        failedBatches++
                        lastError = uploadResult.message
                        AppLogger.warn(
                            "$label: загрузка фото провалилась (${uploadResult.message}) — показания пачки пропускаем",
                            PROM_SEND_TAG
                        )
                        emitEvent(
                            onEvent, SendEventKind.ERROR,
                            "Пачка $bNo: загрузка фото провалилась (${uploadResult.message})",
                            System.currentTimeMillis() - batchStart
                        )
                        onProgress((bNo.toFloat() / batches.size).coerceAtMost(0.98f))
                        continue
                    }
                }

                // Перечитываем записи, чтобы взять актуальные ссылки на загруженные фото
                val batchWcodes = batch.map { it.wcode }.toSet()
                // The batch is re-read from the database so that remoteFilePhoto holds the paths
                // stored above. Rows that are no longer pending drop out here.
                val fresh = promDao.findPendingByFsbdvcode(fsbdvcode)
                val wcheapRecords = fresh.filter { it.wcode in batchWcodes }.mapNotNull { e ->
                    if (e.newCurrcount >= 0 && e.wcode !in skippedWcodes) {
                        WcheapRecordDto(
                            e.wcode,
                            e.newCurrcount,
                            e.newLastdate?.let { dateFormat.format(Date(it)) },
                            if (e.curruser.isBlank()) curruser else e.curruser,
                            "",
                            e.remoteFilePhoto,
                            false
                        )
                    } else {
                        null
                    }
                }

                // A batch left empty here is reported only as a warning. It is not counted as a
                // failed batch.
                if (wcheapRecords.isEmpty()) {
                    AppLogger.debug("$label: нет записей к отправке (после фильтра фото)", PROM_SEND_TAG)
                    emitEvent(onEvent, SendEventKind.WARN, "Пачка $bNo: нет записей к отправке")
                    onProgress((bNo.toFloat() / batches.size).coerceAtMost(0.98f))
                    continue
                }

                AppLogger.debug("$label: POST /upload/prom/start ${wcheapRecords.size} записей", PROM_SEND_TAG)
                val startResp = api.startPromWcheapUpload(UploadStartRequest(fsbdvcode, curruser, wcheapRecords))
                // The batch counts as sent only if the status is 2xx and the body reports success.
                // Each wcode is then marked uploaded once, since the set removes duplicates.
                if (startResp.isSuccessful) {
                    val startBody = startResp.body()
                    if (startBody != null && startBody.success) {
                        val sentWcodes = wcheapRecords.map { it.wcode }.toSet()
                        for (wcode in sentWcodes) {
                            promDao.markUploaded(wcode)
                        }
                        sent += sentWcodes.size
                        AppLogger.debug("$label: отправлено ${sentWcodes.size}", PROM_SEND_TAG)
                        emitEvent(
                            onEvent, SendEventKind.SUCCESS,
                            "Пачка $bNo: отправлено ${sentWcodes.size} показаний",
                            System.currentTimeMillis() - batchStart
                        )
                        onProgress((bNo.toFloat() / batches.size).coerceAtMost(0.98f))
                        continue
                    }
                }

                // This is reached on a non-2xx status or when the body reports failure. For
                // lastError, the body message is preferred, then the error body, then the HTTP
                // code.
                val errorBody = try {
                    startResp.errorBody()?.string()
                } catch (e: Exception) {
                    null
                }
                val message = startResp.body()?.message
                AppLogger.httpError(
                    "POST /upload/prom/start [$label]", startResp.code(), errorBody ?: message, PROM_SEND_TAG
                )
                failedBatches++
                lastError = message ?: errorBody ?: "HTTP ${startResp.code()}"
                emitEvent(
                    onEvent, SendEventKind.ERROR,
                    "Пачка $bNo: сервер отклонил показания (${message ?: "HTTP ${startResp.code()}"})",
                    System.currentTimeMillis() - batchStart
                )
                onProgress((bNo.toFloat() / batches.size).coerceAtMost(0.98f))
            }

            // The end call is made after the loop even when nothing was sent. runCatching swallows
            // any exception from it, and the status of its response is not checked.
            val endResult = runCatching {
                api.endWcheapUpload(
                    UploadEndRequest(fsbdvcode, curruser, "Пром отправлено: $sent, провалено пачек: $failedBatches")
                )
            }
            endResult.exceptionOrNull()?.let {
                AppLogger.warn("endWcheapUpload: ${it.message}", PROM_SEND_TAG)
            }

            onProgress(1f)
            val elapsed = System.currentTimeMillis() - startTime
            // The run ends in error only if nothing was sent and at least one batch failed. For
            // example, 10 readings sent with 2 failed batches returns success(10). If every batch
            // ended up empty, the result is success(0).
            if (sent == 0 && failedBatches > 0) {
                AppLogger.endTimerWithError("Отправка пром", startTime, PROM_SEND_TAG, lastError ?: "все пачки провалены")
                emitEvent(
                    onEvent, SendEventKind.ERROR,
                    "Отправка провалена: ${lastError ?: "все пачки провалены"}", elapsed
                )
                return ResultWrapper.error(lastError ?: "Все пачки отправки провалены")
            }
            AppLogger.endTimer("Отправка пром", startTime, PROM_SEND_TAG, "$sent показаний, провалено пачек=$failedBatches")
            emitEvent(
                onEvent, SendEventKind.SUCCESS,
                "Готово: отправлено $sent, провалено пачек $failedBatches", elapsed
            )
            return ResultWrapper.success(sent)
        } catch (e: CancellationException) {
            // The WARN event is sent before the rethrow, so the caller still sees that sending was
            // cancelled.
            emitEvent(onEvent, SendEventKind.WARN, "Отправка отменена пользователем")
            throw e
        } catch (e: Exception) {
            // Exceptions here can come from the API or DAO calls. In that case the end call is
            // skipped. Rows already marked uploaded in earlier batches keep that mark.
            AppLogger.exception("Исключение sendReadings", PROM_SEND_TAG, e)
            AppLogger.endTimerWithError(
                "Отправка промышленных показаний", startTime, PROM_SEND_TAG, e.message ?: e.javaClass.simpleName
            )
            emitEvent(onEvent, SendEventKind.ERROR, "Ошибка отправки: ${e.message}")
            return ResultWrapper.error("Ошибка отправки: ${e.message}")
        }
    }

    /**
     * These two tags separate sync log lines from send log lines.
     */
    companion object {
        private const val TAG = "Пром"
        private const val PROM_SEND_TAG = "Пром Отправка"
    }
}
