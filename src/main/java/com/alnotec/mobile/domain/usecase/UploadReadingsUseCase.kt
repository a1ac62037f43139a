package com.alnotec.mobile.domain.usecase

import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.domain.model.SendEvent
import com.alnotec.mobile.domain.repository.PeldelixRepository
import com.alnotec.mobile.domain.repository.PromRepository

/**
 * Отправка на сервер всех готовых показаний контролёра: сначала населения, затем пром.
 * [onProgress] идёт от 0 до 1 по обеим частям; успех — число отправленных показаний.
 */
class UploadReadingsUseCase(
    private val peldelixRepository: PeldelixRepository,
    private val promRepository: PromRepository,
) {
    suspend operator fun invoke(
        fsbdvcode: String,
        curruser: String,
        onProgress: (Float) -> Unit,
        onEvent: (SendEvent) -> Unit,
    ): ResultWrapper<Int> {
        val household = peldelixRepository.sendReadingsWithEvents(
            fsbdvcode, curruser, { onProgress(it / 2f) }, onEvent, { _, _ -> }, ""
        )
        // The prom part is not sent after a failed household part, so the error stays the result.
        if (household !is ResultWrapper.Success) return household
        val prom = promRepository.sendReadingsWithEvents(
            fsbdvcode, curruser, { onProgress(0.5f + it / 2f) }, onEvent, { _, _ -> }
        )
        if (prom !is ResultWrapper.Success) return prom
        return ResultWrapper.success(household.data + prom.data)
    }
}
