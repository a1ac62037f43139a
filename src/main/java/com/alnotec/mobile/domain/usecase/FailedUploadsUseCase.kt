/*
 * Keeps an observable list of readings the server rejected and persists it per user in a JSON file
 * in app storage. On construction the cached file seeds the state flow. refresh fetches the
 * current user's rows, maps them with blank local fields, sorts them newest first, fills the
 * blanks through enrich, then writes the cache and publishes. A failed HTTP response or an
 * exception during the request, mapping or cache write returns 0 and leaves the previous list and
 * file as they were.
 */
package com.alnotec.mobile.domain.usecase

import android.content.Context
import com.google.gson.Gson
import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.data.local.dao.VedomostDao
import com.alnotec.mobile.data.remote.SprnApi
import com.alnotec.mobile.domain.repository.AuthRepository
import com.alnotec.mobile.util.AppLogger
import com.alnotec.mobile.util.UserPaths
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.io.File

/**
 * Показания, отклонённые сервером (статус pending_failed). [refresh] загружает
 * их с сервера; [enrich] обогащает строки локальными полями Pokaz/Vedomost для экрана.
 */
class FailedUploadsUseCase(
    @JvmField val context: Context,
    private val api: SprnApi,
    private val authRepo: AuthRepository,
    private val pokazDao: PokazDao,
    private val vedomostDao: VedomostDao,
) {
    private val _uploads = MutableStateFlow<List<FailedUpload>>(emptyList())
    val uploads: Flow<List<FailedUpload>> = _uploads.asStateFlow()

    // Кэш свой у каждого контролёра: failed_uploads_<user>.json (тело app.uploads.FailedUploadsFile).
    private val cacheFile: File by lazy {
        // The lazy value is first read by init, so the user key is resolved once, at construction,
        // and this instance keeps that file afterwards.
        File(context.filesDir, "failed_uploads_" + UserPaths.currentUserKey(context) + ".json")
    }
    private val gson = Gson()
    private val TAG = "Неуд-отправки"

    init {
        // The last list fetched is shown until the next refresh, also without a connection.
        runCatching {
            // A missing or unreadable file leaves the list empty, because runCatching swallows the
            // read or parse error.
            if (cacheFile.exists()) _uploads.value = gson.fromJson(cacheFile.readText(), Array<FailedUpload>::class.java).toList()
        }
    }

    /** Обогатить строки локальными данными Pokaz/Vedomost по wcode. */
    internal suspend fun enrich(uploads: List<FailedUpload>): List<FailedUpload> {
        if (uploads.isEmpty()) return uploads
        val pokazByWcode = try {
            // The wcodes are deduplicated and looked up in one DAO query. If the query fails, the
            // map is empty and every row keeps its own values.
            pokazDao.getMetersByWcodes(uploads.map { it.wcode }.distinct()).associateBy { it.wcode }
        } catch (_: Throwable) { emptyMap() }
        val consnames = try {
            // Conscodes come only from the Pokaz rows that were found, so consumers are looked up
            // only for meters known locally.
            vedomostDao.findByConscodes(pokazByWcode.values.map { it.conscode }.distinct()).associateBy { it.conscode }
        } catch (_: Throwable) { emptyMap() }
        return uploads.map { u ->
            val p = pokazByWcode[u.wcode]
            val c = p?.let { consnames[it.conscode] }
            // Each local value wins when it is non-null. With no Pokaz match, p and c are null and
            // the row is returned with its values unchanged.
            u.copy(
                factnumb = p?.factnumb ?: u.factnumb,
                preCurrcount = p?.preCurrcount ?: u.preCurrcount,
                preLastdate = p?.preLastdate ?: u.preLastdate,
                consname = c?.consname ?: u.consname,
                adres = c?.adres ?: u.adres,
            )
        }
    }

    /** Догнать серверное состояние отклонённых показаний. Возвращает число записей. */
    suspend fun refresh(): Int {
        val user = runCatching { authRepo.getCurrentUser() }.getOrNull() ?: run {
            AppLogger.debug("Неудачные отправки: нет пользователя — пропуск", TAG)
            return 0
        }
        // A blank code returns 0 without sending any request.
        if (user.fsbdvcode.isBlank()) return 0
        try {
            val response = api.getWcheapTemp(user.fsbdvcode, true, "pending_failed")
            if (!response.isSuccessful) {
                AppLogger.warn("Неудачные отправки: HTTP ${response.code()} ${response.message()}", TAG)
                return 0
            }
            val rows = response.body()?.data ?: emptyList()
            val mapped = rows.map { dto ->
                FailedUpload(
                    wcode = dto.wcode, currcount = dto.currcount, lastdate = dto.lastdate, ddata = dto.ddata,
                    snote = dto.snote ?: "", curruser = dto.curruser ?: "",
                    factnumb = "", preCurrcount = 0, preLastdate = null, consname = "", adres = "",
                )
            }.sortedByDescending { it.lastdate }
            val enriched = enrich(mapped)
            // The cache is written before the flow is updated. If the write throws, observers keep
            // the old list and the result is 0.
            cacheFile.writeText(gson.toJson(enriched))
            _uploads.value = enriched
            AppLogger.debug("Неудачные отправки: получено ${enriched.size} (отклонено сервером)", TAG)
            // This equals the number of server rows, because enrich maps each row to exactly one
            // row.
            return enriched.size
        } catch (e: Exception) {
            AppLogger.warn("Неудачные отправки: ошибка запроса", TAG, e)
            return 0
        }
    }
}
