/*
 * Keeps the local meter-reading database in step with the remote API. Sync downloads the
 * subscriber list and meter rows, merges them with readings and photo paths that exist only on the
 * device, and then replaces the local tables. Sending works in batches: each batch's photos go
 * through PhotoRepository first, the stored remote names are re-read, and the batch's readings are
 * then posted and marked uploaded. The save methods write a row first and then log a journal event
 * built from the row as it was before the change, and the precheck counts rows that would be held
 * back or flagged before a send.
 */
package com.alnotec.mobile.data.repository

import androidx.sqlite.db.SimpleSQLiteQuery
import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.data.local.dao.PokazJournalDao
import com.alnotec.mobile.data.local.dao.ReasonDao
import com.alnotec.mobile.data.local.dao.VedomostDao
import com.alnotec.mobile.data.local.entity.PokazEntity
import com.alnotec.mobile.data.local.entity.PokazJournalEntity
import com.alnotec.mobile.data.local.entity.ReasonEntity
import com.alnotec.mobile.data.local.entity.VedomostEntity
import com.alnotec.mobile.data.mapper.parseDate
import com.alnotec.mobile.data.mapper.toEpochMillis
import com.alnotec.mobile.data.mapper.toPokaz
import com.alnotec.mobile.data.mapper.toPokazEntity
import com.alnotec.mobile.data.mapper.toVedomost
import com.alnotec.mobile.data.mapper.toVedomostEntity
import com.alnotec.mobile.data.remote.SprnApi
import com.alnotec.mobile.data.remote.dto.UploadEndRequest
import com.alnotec.mobile.data.remote.dto.UploadStartRequest
import com.alnotec.mobile.data.remote.dto.WcheapRecordDto
import com.alnotec.mobile.domain.model.Pokaz
import com.alnotec.mobile.domain.model.Reason
import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.domain.model.SendEvent
import com.alnotec.mobile.domain.model.SendEventKind
import com.alnotec.mobile.domain.model.SendPrecheck
import com.alnotec.mobile.domain.model.Vedomost
import com.alnotec.mobile.domain.repository.PeldelixRepository
import com.alnotec.mobile.domain.repository.PhotoRepository
import com.alnotec.mobile.domain.repository.PhotoUploadItem
import com.alnotec.mobile.domain.repository.SettingsRepository
import com.alnotec.mobile.util.AppLogger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.coroutines.coroutineContext

/**
 * Every method reads or writes through the injected DAOs and API. The only state is the
 * constructor dependencies, so no call order is needed between methods.
 */
class PeldelixRepositoryImpl(
    private val api: SprnApi,
    private val pokazDao: PokazDao,
    private val vedomostDao: VedomostDao,
    private val reasonDao: ReasonDao,
    private val photoRepository: PhotoRepository,
    private val settings: SettingsRepository,
    private val journalDao: PokazJournalDao
) : PeldelixRepository {

    companion object {
        /**
         * Matches a "p." column reference that starts a word. "p.wcode = 5" matches, and
         * "sp.wcode" does not, because no word boundary lies between "s" and "p".
         */
        val pokazPrefixRegex = Regex("""\bp\.""")

        /**
         * A condition that mentions alias p needs the joined readings row to exist, so it gets an
         * inner join; any other condition gets a left join.
         */
        private fun joinType(condition: String): String =
            if (pokazPrefixRegex.containsMatchIn(condition)) "INNER JOIN" else "LEFT JOIN"

        /**
         * Compares only the calendar year and month in the default time zone. The 1st and the 31st
         * of one month give true, while the same month in two different years gives false.
         */
        private fun isSameMonth(date1: Long, date2: Long): Boolean {
            val cal1 = Calendar.getInstance().apply { timeInMillis = date1 }
            val cal2 = Calendar.getInstance().apply { timeInMillis = date2 }
            return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                    cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
        }

        /**
         * Builds the subscriber text used in send events. A conscode with no subscriber row, or
         * with blank fields, gets dashes, so conscode 120 with no row gives "ЛС:120 | — | —".
         */
        private fun subscriberLabel(subscribers: Map<Int, VedomostEntity>, item: PokazEntity): String {
            val subscriber = subscribers[item.conscode]
            val fio = subscriber?.consname?.takeIf { it.isNotBlank() } ?: "—"
            val addr = subscriber?.adres?.takeIf { it.isNotBlank() } ?: "—"
            return "ЛС:${item.conscode} | $fio | $addr"
        }

        /**
         * With no local file there is nothing to upload. Otherwise an upload is needed when the
         * photo was never uploaded, or, in subscope mode, when it is flagged as uploaded but no
         * remote file name is stored.
         */
        private fun needsPhotoUpload(useRemoteBase: Boolean, item: PokazEntity): Boolean {
            if (item.localFilePhoto.isBlank()) return false
            return !item.photoUpload || (useRemoteBase && item.remoteFilePhoto.isBlank())
        }
    }

    /**
     * Maps each conscode to the pair (total meters, editable drafts). An empty list returns at
     * once without calling the DAO.
     */
    override suspend fun getMeterStatusForSubscribers(conscodes: List<Int>): Map<Int, Pair<Int, Int>> {
        if (conscodes.isEmpty()) return emptyMap()
        val result = pokazDao.getMeterStatusForSubscribers(conscodes)
        return result.associate { row ->
            row.conscode to (row.totalMeters to row.editableDraftCount)
        }
    }

    /**
     * Codes are de-duplicated before the query. The result is keyed by wcode, and if two rows
     * share a wcode the later one wins.
     */
    override suspend fun getMetersByWcodes(wcodes: List<Int>): Map<Int, Pokaz> {
        if (wcodes.isEmpty()) return emptyMap()
        val result = pokazDao.getMetersByWcodes(wcodes.distinct())
        return result.associate { it.wcode to it.toPokaz() }
    }

    /**
     * Reads from the cache first and calls the server only when the cache is empty. An
     * unsuccessful response or any exception returns an empty list and caches nothing, so the next
     * call tries the server again.
     */
    override suspend fun getReasons(): List<Reason> {
        val cached = reasonDao.getAll()
        if (cached.isNotEmpty()) {
            return cached.map { Reason(it.idreason, it.sreason) }
        }
        return try {
            val response = api.getReasons()
            val body = response.body()
            if (!response.isSuccessful || body == null || !body.success) return emptyList()
            // Null data counts as an empty list. An empty server answer stores nothing, and the
            // cache then stays empty.
            val reasons = body.data.orEmpty()
            // Сохранение в кеш
            reasonDao.insertAll(reasons.map { ReasonEntity(it.idreason, it.sreason) })
            reasons.map { Reason(it.idreason, it.sreason) }
        } catch (_: Exception) {
            emptyList()
        }
    }

    override suspend fun getSubscribersByConscodes(conscodes: List<Int>): Map<Int, Vedomost> {
        if (conscodes.isEmpty()) return emptyMap()
        val result = vedomostDao.findByConscodes(conscodes.distinct())
        return result.associate { it.conscode to it.toVedomost() }
    }

    /**
     * Wraps the epoch-millisecond value from the DAO. It returns null when the DAO finds no value
     * for the prefix.
     */
    override suspend fun getSubscribersLastUpdate(prefix: String): Date? {
        return vedomostDao.findLastUpdate(prefix)?.let { Date(it) }
    }

    // Запись события в журнал; ошибки записи только логируются
    suspend fun journalEvent(
        entity: PokazEntity?,
        eventType: String,
        eventAt: Long,
        newCurrCount: Int = -1,
        prevCurrCount: Int = -1,
        eventCode: Int = -1,
        photoPath: String = "",
        user: String = ""
    ) {
        // A missing row (the caller's lookup returned null) produces no journal entry at all.
        if (entity == null) return
        try {
            journalDao.insert(
                PokazJournalEntity(
                    0L,
                    entity.fsbdvcode,
                    false,
                    entity.conscode,
                    entity.wcode,
                    eventType,
                    newCurrCount,
                    prevCurrCount,
                    eventCode,
                    photoPath,
                    user.ifBlank { entity.curruser },
                    eventAt,
                    entity.period,
                    false
                )
            )
        } catch (e: Exception) {
            // The exception is logged and dropped, so a failed journal insert never undoes or
            // aborts the reading or photo change that was already written.
            AppLogger.warn(
                "Журнал: не записано событие $eventType wcode=${entity.wcode}: ${e.message}",
                "Журнал"
            )
        }
    }

    /**
     * With no selection, the DAO's fixed count queries cover the whole prefix. With a selection,
     * three raw counts are built over the same base filter: readings without a photo, photos
     * without a reading, and readings flagged for the wrong month.
     */
    override suspend fun precheckSend(prefix: String, selectedCodesSql: String): SendPrecheck {
        return if (selectedCodesSql.isBlank()) {
            val withoutPhoto = pokazDao.countMissingPhotos(prefix)
            val photoWithoutReading = pokazDao.countPendingPhotos(prefix)
            val wrongMonth = pokazDao.countWrongMonth(prefix)
            SendPrecheck(withoutPhoto, photoWithoutReading, wrongMonth)
        } else {
            // The selection fragment is inserted into the SQL text itself, and only the prefix is
            // bound. The added parentheses keep any OR inside the fragment from escaping the AND
            // chain.
            val whereBase = "p.fsbdvcode = ? AND p.nesnyt = 0 AND p.editable = 1 AND ($selectedCodesSql)"
            // Counts rows that have a reading (new_currcount >= 0) but no local photo path and no
            // uploaded photo.
            val cpTodayCheck = SimpleSQLiteQuery(
                "SELECT COUNT(*) FROM tblPokaz p INNER JOIN tblVedomost v ON p.conscode = v.conscode WHERE $whereBase AND p.new_currcount >= 0 AND (p.local_file_photo = '' OR p.local_file_photo IS NULL) AND p.photo_upload = 0",
                arrayOf(prefix)
            )
            // Counts rows that have a photo, either a local path or an uploaded one, but whose
            // reading is NULL or negative.
            val photoErrorSql =
                "SELECT COUNT(*) FROM tblPokaz p INNER JOIN tblVedomost v ON p.conscode = v.conscode WHERE $whereBase AND (p.local_file_photo != '' OR p.photo_upload = 1) AND (p.new_currcount IS NULL OR p.new_currcount < 0)"
            // The month of max_lastdate is turned into that year and month's 15th and compared
            // with the period date. A row counts when max_lastdate is null, when those dates
            // differ, or when they match but the new reading differs from max_currcount. For
            // example, with both dates on the same 15th and readings of 150 and 150 the row is not
            // counted, while 151 against 150 is counted.
            val wrongMonthSql =
                "SELECT COUNT(*) FROM tblPokaz p INNER JOIN tblVedomost v ON p.conscode = v.conscode WHERE $whereBase AND p.new_currcount >= 0 AND (p.local_file_photo != '' OR p.photo_upload = 1) AND (\n            (p.max_lastdate IS NULL OR\n             DATE(strftime('%Y', p.max_lastdate/1000, 'unixepoch', 'localtime') || '-' ||\n                  strftime('%m', p.max_lastdate/1000, 'unixepoch', 'localtime') || '-15')\n             != DATE(p.period/1000, 'unixepoch', 'localtime'))\n            OR\n            (p.max_lastdate IS NOT NULL\n             AND DATE(strftime('%Y', p.max_lastdate/1000, 'unixepoch', 'localtime') || '-' ||\n                      strftime('%m', p.max_lastdate/1000, 'unixepoch', 'localtime') || '-15')\n                 = DATE(p.period/1000, 'unixepoch', 'localtime')\n             AND p.new_currcount != p.max_currcount)\n        )"
            val withoutPhoto = pokazDao.executeRawQuery(cpTodayCheck).toInt()
            val cpPhotoErrorCheck = SimpleSQLiteQuery(photoErrorSql, arrayOf(prefix))
            val photoWithoutReading = pokazDao.executeRawQuery(cpPhotoErrorCheck).toInt()
            val cpWrongMonthCheck = SimpleSQLiteQuery(wrongMonthSql, arrayOf(prefix))
            val wrongMonth = pokazDao.executeRawQuery(cpWrongMonthCheck).toInt()
            SendPrecheck(withoutPhoto, photoWithoutReading, wrongMonth)
        }
    }

    /**
     * The row is read before the update so the journal records the state it had. The "previous"
     * value logged is the server's max_currcount, not an earlier local reading.
     */
    override suspend fun saveReading(wcode: Int, newCurrcount: Int, curruser: String) {
        val now = System.currentTimeMillis()
        val before = pokazDao.findByWcode(wcode)
        pokazDao.updateReading(wcode, newCurrcount, now, curruser)
        // The -1 fallback never reaches the journal, because journalEvent returns early when the
        // row is missing.
        val maxCurrcount = before?.maxCurrcount ?: -1
        journalEvent(before, "reading", now, newCurrcount, maxCurrcount, user = curruser)
    }

    /**
     * The row is read both before and after the update so the log shows whether it existed, what
     * the database now holds and whether the file is on disk.
     */
    override suspend fun savePhotoPath(localPath: String, wcode: Int) {
        val before = pokazDao.findByWcode(wcode)
        pokazDao.setNewLocalPhoto(localPath, wcode)
        val after = pokazDao.findByWcode(wcode)
        AppLogger.info(
            "Сохранён путь к фото",
            "Фото",
            "wcode" to wcode,
            "строка_найдена" to (before != null),
            "в_БД_после" to (after?.localFilePhoto ?: "<нет строки>"),
            "файл_на_диске" to File(localPath).exists()
        )
        journalEvent(before, "photo", System.currentTimeMillis(), photoPath = localPath)
    }

    /**
     * Nothing is written locally until both downloads succeed, so an early error return leaves the
     * database unchanged. Progress moves from 0.05 to 1 across the five steps.
     */
    override suspend fun syncFromServer(cp: String, onProgress: (Float, String) -> Unit): ResultWrapper<Int> {
        return try {
            // Шаг 1: Ведомость
            onProgress(0.05f, "Запрос списка абонентов...")
            val vedomostResponse = api.getVedomostNew(cp)
            val vedomostBody = vedomostResponse.body()
            if (!vedomostResponse.isSuccessful || vedomostBody == null || !vedomostBody.success)
                return ResultWrapper.error("Ошибка ведомости")
            val subscribers = vedomostBody.data.orEmpty()
            onProgress(0.2f, "Получено ${subscribers.size} абонентов")

            // Шаг 2: Показания
            onProgress(0.25f, "Запрос приборов учёта...")
            val pokazResponse = api.getPokazNew(cp)
            val pokazBody = pokazResponse.body()
            if (!pokazResponse.isSuccessful || pokazBody == null || !pokazBody.success)
                return ResultWrapper.error("Ошибка показаний")
            val readings = pokazBody.data.orEmpty()
            onProgress(0.4f, "Получено ${readings.size} приборов")
            onProgress(0.5f, "Обработка данных...")

            // Шаг 3: Объединение с локальными несохранёнными
            val existingLocal = pokazDao.getWithReading(cp).associateBy { it.wcode }
            // The period of the first server row whose date parses. Only this value is used to
            // judge whether local-only rows are stale.
            val syncPeriod = readings.firstNotNullOfOrNull { parseDate(it.period).toEpochMillis() }
            val photoStates = pokazDao.getWithPhoto(cp).associateBy { it.wcode }

            val mergedReadings = readings.map { dto ->
                var entity = dto.toPokazEntity()
                // When the server row has no new reading but its last reading falls in the same
                // month as the period, that reading is copied into the new fields and marked
                // uploaded, so it counts as already sent.
                if (entity.newCurrcount < 0 && entity.maxLastdate != null && entity.maxCurrcount >= 0 && entity.period != null) {
                    if (isSameMonth(entity.maxLastdate!!, entity.period!!)) {
                        entity = entity.copy(
                            newLastdate = entity.maxLastdate,
                            newCurrcount = entity.maxCurrcount,
                            upload = true,
                            nesnyt = false
                        )
                    }
                }
                val local = existingLocal[entity.wcode]
                // A local reading replaces the server values unless it is stale, which means it
                // was uploaded and dated in a month other than the server period. A local reading
                // that was never uploaded is always kept, whatever its date.
                if (local != null && local.newCurrcount >= 0) {
                    val period = entity.period
                    val isStale = local.upload && local.newLastdate != null && period != null &&
                            !isSameMonth(local.newLastdate!!, period)
                    if (!isStale) {
                        entity = entity.copy(
                            newLastdate = local.newLastdate,
                            newCurrcount = local.newCurrcount,
                            curruser = local.curruser,
                            upload = local.upload,
                            nesnyt = false,
                            idreason = local.idreason
                        )
                    }
                }
                // Local and remote photo names come from the device rows, so the downloaded row
                // does not overwrite them.
                val restored = photoStates[entity.wcode]
                if (restored != null) entity = entity.copy(
                    localFilePhoto = restored.localFilePhoto,
                    remoteFilePhoto = restored.remoteFilePhoto
                )
                entity
            }

            val loadedWcodes = mergedReadings.map { it.wcode }.toHashSet()
            // Keeps device readings whose wcode is absent from the server data, except uploaded
            // ones from another month. A null syncPeriod makes no row stale.
            val localOnly = existingLocal.values.filter { local ->
                if (local.wcode in loadedWcodes || local.newCurrcount < 0) return@filter false
                val isStale = local.upload && local.newLastdate != null && syncPeriod != null &&
                        !isSameMonth(local.newLastdate!!, syncPeriod)
                !isStale
            }
            // The two lists cannot share a wcode, because the filter above drops every loaded
            // wcode.
            val finalReadings = if (localOnly.isEmpty()) mergedReadings else localOnly + mergedReadings

            // Шаг 4: Сохранение
            onProgress(0.6f, "Сохранение в базу данных...")
            // Subscribers are replaced before readings are inserted or replaced.
            vedomostDao.replaceAll(subscribers.map { it.toVedomostEntity() })
            pokazDao.insertOrReplaceAll(finalReadings)

            // Шаг 5: Справочник
            onProgress(0.85f, "Загрузка справочников...")
            // A failure in the reason list is ignored. The cached reasons are replaced only when
            // the response succeeds.
            try {
                val reasonsResponse = api.getReasons()
                val reasonsBody = reasonsResponse.body()
                if (reasonsResponse.isSuccessful && reasonsBody != null && reasonsBody.success) {
                    val reasons = reasonsBody.data?.map { ReasonEntity(it.idreason, it.sreason) } ?: emptyList()
                    reasonDao.replaceAll(reasons)
                }
            } catch (_: Exception) {
                // Ошибка загрузки справочника не прерывает синхронизацию
            }

            onProgress(1f, "Готово")
            // The success value is the number of subscribers, not the number of readings.
            ResultWrapper.success(subscribers.size)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ResultWrapper.error("Ошибка: ${e.message}")
        }
    }

    override suspend fun sendReadingsWithEvents(
        cp: String, uname: String,
        onProgress: (Float) -> Unit,
        onEvent: (SendEvent) -> Unit,
        onCount: (Int, Int) -> Unit,
        subscopeSql: String
    ): ResultWrapper<Int> {
        return try {
            // A non-blank subscope switches on the stricter remote-name check in needsPhotoUpload.
            val useRemoteBase = subscopeSql.isNotBlank()
            val query = if (subscopeSql.isBlank()) {
                pokazDao.findPendingByFsbdvcode(cp)
            } else {
                // This uses the same base and month filter as the precheck, so rows whose new
                // reading equals the server reading for the same month are left out.
                val base = "SELECT p.* FROM tblPokaz p INNER JOIN tblVedomost v ON p.conscode = v.conscode WHERE p.fsbdvcode = ? AND p.nesnyt = 0 AND p.editable = 1 AND (" + subscopeSql + ") AND (\n            (p.max_lastdate IS NULL OR\n             DATE(strftime('%Y', p.max_lastdate/1000, 'unixepoch', 'localtime') || '-' ||\n                  strftime('%m', p.max_lastdate/1000, 'unixepoch', 'localtime') || '-15')\n             != DATE(p.period/1000, 'unixepoch', 'localtime'))\n            OR\n            (p.max_lastdate IS NOT NULL\n             AND DATE(strftime('%Y', p.max_lastdate/1000, 'unixepoch', 'localtime') || '-' ||\n                      strftime('%m', p.max_lastdate/1000, 'unixepoch', 'localtime') || '-15')\n                 = DATE(p.period/1000, 'unixepoch', 'localtime')\n             AND p.new_currcount != p.max_currcount)\n        )"
                pokazDao.findByRawQuery(SimpleSQLiteQuery(base, arrayOf(cp)))
            }

            // Only rows that have both a reading and a photo (local or uploaded) are sent.
            // Readings with no photo are never sent here.
            val unsentPhotos = query.filter { item ->
                item.newCurrcount >= 0 &&
                        (item.localFilePhoto.isNotBlank() || item.photoUpload)
            }

            // With nothing to send, it returns 0 without calling the upload start or end
            // endpoints.
            if (unsentPhotos.isEmpty()) return ResultWrapper.success(0)

            val subscribers = vedomostDao.findByConscodes(unsentPhotos.map { it.conscode }.distinct())
                .associateBy { it.conscode }

            // The batch size is clamped to 1..100, so 0 becomes 1 and 250 becomes 100. With 250
            // rows and a size of 100, chunked gives batches of 100, 100 and 50.
            val size = settings.batchSize.first().coerceIn(1, 100)
            var totalSent = 0
            val batches = unsentPhotos.chunked(size)
            // Sends local time with no zone suffix. Locale.US keeps the digits ASCII.
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)

            for ((idx, batch) in batches.withIndex()) {
                val current = idx + 1
                // Cancellation is checked only between batches. The thrown CancellationException
                // propagates to the caller.
                coroutineContext.ensureActive()
                // Reports the 1-based batch number and the batch count.
                onCount(current, batches.size)
                // Collects wcodes whose reading must be held back in this batch: first those with
                // a missing photo file, and later those whose upload failed.
                val missingPhotoWcodes = linkedSetOf<Int>()
                batch.forEach { item ->
                    if (needsPhotoUpload(useRemoteBase, item) && !File(item.localFilePhoto).exists()) {
                        missingPhotoWcodes += item.wcode
                        onEvent(SendEvent(System.currentTimeMillis(), SendEventKind.WARN,
                            "${subscriberLabel(subscribers, item)} — файл фото не найден, показание не отправлено"))
                    }
                }

                val photoBatchItems = batch
                    .filter { needsPhotoUpload(useRemoteBase, it) && it.wcode !in missingPhotoWcodes }
                    .map { PhotoUploadItem(wcode = it.wcode, file = File(it.localFilePhoto)) }
                if (photoBatchItems.isNotEmpty()) {
                    val uploadResult = photoRepository.uploadPendingPhotos(
                        cp,
                        photoBatchItems,
                        false
                    ) { }
                    // A failed upload call marks every row in the batch as an error, including
                    // rows that needed no upload, and the batch's readings are skipped.
                    if (uploadResult !is ResultWrapper.Success) {
                        batch.forEach { item ->
                            onEvent(SendEvent(System.currentTimeMillis(), SendEventKind.ERROR,
                                "${subscriberLabel(subscribers, item)} — ошибка загрузки фото"))
                        }
                        // Progress is capped at 0.98 so that 1 is reported only after the end
                        // call.
                        onProgress((current.toFloat() / batches.size).coerceAtMost(0.98f))
                        continue
                    }
                    for (result in uploadResult.data) {
                        if (result.ok) {
                            // Stores the server's file name so the re-read below can include it in
                            // the request.
                            pokazDao.markPhotoUploaded(result.remotePath.orEmpty(), result.wcode)
                        } else {
                            missingPhotoWcodes += result.wcode
                            val item = batch.firstOrNull { it.wcode == result.wcode }
                            if (item != null) {
                                onEvent(SendEvent(System.currentTimeMillis(), SendEventKind.WARN,
                                    "${subscriberLabel(subscribers, item)} — фото не загружено"))
                            }
                        }
                    }
                    // Ни одно фото пачки не загружено — показания пачки не отправляются
                    if (uploadResult.data.none { it.ok }) {
                        onProgress((current.toFloat() / batches.size).coerceAtMost(0.98f))
                        continue
                    }
                }

                // Rows are re-read so that remote file names stored by markPhotoUploaded go into the
                // request.
                val fresh = pokazDao.getMetersByWcodes(batch.map { it.wcode })
                // Rows without a reading, or listed in missingPhotoWcodes, are dropped. Rows that
                // needed no upload are still sent.
                val sendable = fresh.mapNotNull { p ->
                    if (p.newCurrcount >= 0 && p.wcode !in missingPhotoWcodes) {
                        // A null new date is sent as null, and a blank user falls back to uname.
                        p to WcheapRecordDto(
                            p.wcode,
                            p.newCurrcount,
                            p.newLastdate?.let { sdf.format(Date(it)) },
                            p.curruser.ifBlank { uname },
                            "",
                            p.remoteFilePhoto,
                            false
                        )
                    } else {
                        null
                    }
                }
                if (sendable.isNotEmpty()) {
                    val records = sendable.map { it.second }
                    val response = api.startWcheapUpload(UploadStartRequest(cp, uname, records))
                    val body = response.body()
                    // Only a successful response marks rows uploaded and adds them to totalSent.
                    // On failure the rows stay unmarked and each one gets an error event.
                    if (response.isSuccessful && body != null && body.success) {
                        for ((item, _) in sendable) {
                            pokazDao.markUploaded(item.wcode)
                            onEvent(SendEvent(System.currentTimeMillis(), SendEventKind.SUCCESS,
                                "${subscriberLabel(subscribers, item)} — отправлено: ${item.newCurrcount}"))
                        }
                        totalSent += records.size
                    } else {
                        for ((item, _) in sendable) {
                            onEvent(SendEvent(System.currentTimeMillis(), SendEventKind.ERROR,
                                "${subscriberLabel(subscribers, item)} — ошибка отправки пачки"))
                        }
                    }
                }
                onProgress((current.toFloat() / batches.size).coerceAtMost(0.98f))
            }

            // Called once after all batches, with the total sent. Its response is not checked.
            api.endWcheapUpload(UploadEndRequest(cp, uname, "Sent: $totalSent"))

            onProgress(1f)
            // The result counts readings the server accepted across all batches, not photos
            // uploaded.
            ResultWrapper.success(totalSent)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ResultWrapper.error("Ошибка: ${e.message}")
        }
    }
}
