/*
 * Downloads the server's rows for one kod9, replaces that kod9's local rows in the DAO with them,
 * and reports progress as it goes. Reading rows, saving notes and closing a row go straight to the
 * DAO, with mapping between entity and domain model.
 */
package com.alnotec.mobile.data.repository

import com.alnotec.mobile.data.local.dao.NePlatKvitDao
import com.alnotec.mobile.data.mapper.toNePlatKvit
import com.alnotec.mobile.data.mapper.toNePlatKvitEntity
import com.alnotec.mobile.data.remote.SprnApi
import com.alnotec.mobile.domain.model.NePlatKvit
import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.domain.repository.NePlatKvitRepository
import kotlinx.coroutines.CancellationException

class NePlatKvitRepositoryImpl(
    private val api: SprnApi,
    private val dao: NePlatKvitDao,
) : NePlatKvitRepository {

    override suspend fun syncFromServer(
        kod9: String,
        onProgress: (Float) -> Unit,
    ): ResultWrapper<Int> {
        // Every failure comes back as an error result rather than a thrown exception, except
        // cancellation.
        return try {
            onProgress(0.1f)
            val response = api.getNePlatKvitNew(kod9)
            val body = response.body()
            // An HTTP failure, a missing body or a false success flag all return before the DAO is
            // touched, so the stored rows stay as they were. The server's message is used when
            // there is one, else the fixed text.
            if (!response.isSuccessful || body == null || !body.success) {
                return ResultWrapper.error(body?.message ?: "Ошибка загрузки неплательщиков")
            }
            // A null data list counts as empty, so this kod9's rows are still cleared and 0 is
            // reported.
            val items = body.data.orEmpty()
            onProgress(0.6f)
            // Сначала удаляем строки этого kod9, потом вставляем новое
            dao.deleteAll(kod9)
            dao.insertAll(items.map { it.toNePlatKvitEntity() })
            onProgress(1.0f)
            // The count is the number of server items, so 12 downloaded rows give success(12).
            ResultWrapper.success(items.size)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ResultWrapper.error("Ошибка синхронизации: ${e.message}")
        }
    }

    override suspend fun getAll(kod9: String): List<NePlatKvit> = dao.getAll(kod9).map { it.toNePlatKvit() }

    override suspend fun updateNotes(conscode: Int, notes: String) = dao.updateNotes(conscode, notes)

    /**
     * The notes and stateRow go to the DAO's state update for that conscode.
     */
    override suspend fun closeWithNotes(conscode: Int, notes: String, stateRow: Int) =
        dao.updateState(conscode, notes, stateRow)
}
