package com.alnotec.mobile.domain.usecase

import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.data.remote.SprnApi
import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.util.AppLogger
import com.alnotec.mobile.util.DateUtils

/**
 * Дописывает в локальную базу показания, которые сервер уже принял от контролёра (wcheap), там,
 * где на устройстве показания нет — например, после восстановления из старой копии. Такие
 * показания сразу отмечаются отправленными; введённые на устройстве не трогаются.
 * Успех — число дописанных показаний.
 */
class MergeReadingsFromServerUseCase(
    private val api: SprnApi,
    private val pokazDao: PokazDao,
) {
    suspend operator fun invoke(fsbdvcode: String): ResultWrapper<Int> {
        return try {
            val response = api.getWcheap(fsbdvcode)
            val body = response.body()
            if (!response.isSuccessful || body == null || !body.success) {
                return ResultWrapper.error(body?.message ?: "Ошибка сервера (HTTP ${response.code()})", response.code())
            }
            val withReading = pokazDao.getWithReading(fsbdvcode).mapTo(HashSet()) { it.wcode }
            var merged = 0
            for (reading in body.data.orEmpty()) {
                if (reading.wcode in withReading) continue
                // Only meters of this inspector that are on the device, with a readable date.
                val row = pokazDao.findByWcode(reading.wcode) ?: continue
                if (row.fsbdvcode != fsbdvcode) continue
                val lastdate = DateUtils.parseDate(reading.lastdate)?.time ?: continue
                pokazDao.updateReading(reading.wcode, reading.currcount, lastdate, reading.curruser ?: row.curruser)
                pokazDao.markUploaded(reading.wcode)
                merged++
            }
            AppLogger.info("Показания с сервера: дописано $merged", "Резерв")
            ResultWrapper.success(merged)
        } catch (e: Exception) {
            AppLogger.error("Показания с сервера: ошибка", "Резерв", e)
            ResultWrapper.error("Нет связи с сервером: ${e.message}")
        }
    }
}
