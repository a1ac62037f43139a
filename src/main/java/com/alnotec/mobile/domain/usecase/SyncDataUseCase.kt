/*
 * Downloads the inspector's data in four parts, one after another, each through its own
 * repository. The local check helper handles every result: it reports a finished part to
 * onProgress, logs a failure and records it in the failed list that all parts share. The order is
 * fixed as ledger, prom, non-payers, then checks, and a failed part never stops the parts after
 * it. The ledger part's count becomes the success value, but any single failure turns the whole
 * result into an error.
 */
package com.alnotec.mobile.domain.usecase

import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.domain.repository.NePlatKvitRepository
import com.alnotec.mobile.domain.repository.PeldelixRepository
import com.alnotec.mobile.domain.repository.PromRepository
import com.alnotec.mobile.domain.repository.SyncRepository
import com.alnotec.mobile.util.AppLogger

/**
 * Полная загрузка данных контролёра с сервера по четырём частям: ведомость с показаниями, пром,
 * неплательщики, проверки. [onProgress] получает название части и долю её выполнения.
 */
class SyncDataUseCase(
    private val peldelixRepository: PeldelixRepository,
    private val promRepository: PromRepository,
    private val nePlatKvitRepository: NePlatKvitRepository,
    private val syncRepository: SyncRepository,
) {
    /**
     * Части загружаются по очереди, ошибка одной не мешает остальным. Успех — число абонентов
     * ведомости; ошибка перечисляет части, которые не загрузились.
     */
    suspend operator fun invoke(
        fsbdvcode: String,
        onProgress: (component: String, fraction: Float) -> Unit,
    ): ResultWrapper<Int> {
        // Collects entries in the form "part: message" and is written only by check; an empty list
        // at the end means that all four parts succeeded.
        val failed = mutableListOf<String>()

        // On Success it reports the part as complete (fraction 1) and returns its data. Any other
        // result gives null and records the Error message, or "нет ответа" when the result is not
        // an Error or carries no message.
        fun <T> check(component: String, result: ResultWrapper<T>): T? {
            if (result is ResultWrapper.Success) {
                onProgress(component, 1f)
                return result.data
            }
            val message = (result as? ResultWrapper.Error)?.message ?: "нет ответа"
            AppLogger.warn("Синхронизация: $component — $message", TAG)
            failed.add("$component: $message")
            return null
        }

        // Only this part's data is kept. The repository's callback passes a fraction and a second
        // value, which is ignored, and the fraction is forwarded under the ledger's name.
        val subscribers = check(VEDOMOST, peldelixRepository.syncFromServer(fsbdvcode) { fraction, _ -> onProgress(VEDOMOST, fraction) })
        check(PROM, promRepository.syncFromServer(fsbdvcode) { fraction -> onProgress(PROM, fraction) })
        check(NEPLAT, nePlatKvitRepository.syncFromServer(fsbdvcode) { fraction -> onProgress(NEPLAT, fraction) })
        // getProverka takes no progress callback, so 0 is reported before the call, and check
        // reports 1 only on success.
        onProgress(PROVERKA, 0f)
        check(PROVERKA, syncRepository.getProverka(fsbdvcode))

        // Example: the ledger loads 120 subscribers but prom fails with "timeout". The result is
        // the error "Пром: timeout", and the count of 120 is not returned.
        return if (failed.isEmpty()) ResultWrapper.success(subscribers ?: 0)
        else ResultWrapper.error(failed.joinToString("; "))
    }

    /**
     * The part names serve both as onProgress component labels and as prefixes in the error text.
     */
    companion object {
        private const val TAG = "Синхронизация"
        private const val VEDOMOST = "Ведомость"
        private const val PROM = "Пром"
        private const val NEPLAT = "Неплательщики"
        private const val PROVERKA = "Проверки"
    }
}
