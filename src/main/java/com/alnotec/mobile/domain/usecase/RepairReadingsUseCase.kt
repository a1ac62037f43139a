package com.alnotec.mobile.domain.usecase

import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.data.local.entity.PokazEntity
import com.alnotec.mobile.data.remote.SprnApi
import com.alnotec.mobile.util.AppLogger
import java.util.Calendar

/**
 * «Исправить показания»: сверяет отметку «отправлено» у введённых показаний с тем, что принял
 * сервер (wcheap). Принятое сервером отмечается отправленным; отмеченное отправленным показание
 * текущего периода, которого на сервере нет (или там другое значение), снова ждёт отправки.
 * Возвращает текст итога.
 */
class RepairReadingsUseCase(
    private val api: SprnApi,
    private val pokazDao: PokazDao,
) {
    suspend operator fun invoke(fsbdvcode: String): String {
        val response = try {
            api.getWcheap(fsbdvcode)
        } catch (e: Exception) {
            AppLogger.error("Исправление показаний: нет связи", TAG, e)
            return "Нет связи с сервером: ${e.message}"
        }
        val body = response.body()
        if (!response.isSuccessful || body == null || !body.success) {
            AppLogger.warn("Исправление показаний: HTTP ${response.code()}", TAG)
            return body?.message ?: "Ошибка сервера (HTTP ${response.code()})"
        }
        val accepted = body.data.orEmpty().associateBy { it.wcode }

        var marked = 0
        var reset = 0
        // Only rows holding a reading of this inspector are compared.
        for (row in pokazDao.getWithReading(fsbdvcode)) {
            val server = accepted[row.wcode]
            val sameOnServer = server != null && server.currcount == row.newCurrcount
            if (!row.upload && sameOnServer) {
                pokazDao.markUploaded(row.wcode)
                marked++
            } else if (row.upload && !sameOnServer && isInPeriod(row)) {
                // updateReading keeps the reading and clears the sent flag.
                pokazDao.updateReading(row.wcode, row.newCurrcount, row.newLastdate ?: System.currentTimeMillis(), row.curruser)
                reset++
            }
        }
        AppLogger.info("Исправление показаний: готово", TAG, "отмечено" to marked, "к отправке" to reset)
        return "Сверка показаний с сервером завершена.\n" +
            "Отмечено отправленными: $marked\n" +
            "Возвращено к отправке: $reset"
    }

    /** Показание снято в месяце периода; старые показания повторно не отправляются. */
    private fun isInPeriod(row: PokazEntity): Boolean {
        val taken = row.newLastdate ?: return false
        val period = row.period ?: return false
        val a = Calendar.getInstance().apply { timeInMillis = taken }
        val b = Calendar.getInstance().apply { timeInMillis = period }
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH)
    }

    companion object {
        private const val TAG = "Исправление-показаний"
    }
}
