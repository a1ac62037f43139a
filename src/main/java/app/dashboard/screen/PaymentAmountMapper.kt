package app.dashboard.screen

import com.alnotec.mobile.data.local.dao.PaymentDetail

/**
 * Отдаёт поле amount платежа; первый аргумент не используется.
 */
internal class PaymentAmountMapper : (Int, PaymentDetail) -> Any? {
    /**
     * The index is ignored. The amount is returned as stored, without conversion.
     */
    override fun invoke(index: Int, payment: PaymentDetail): Any? = payment.amount
}
