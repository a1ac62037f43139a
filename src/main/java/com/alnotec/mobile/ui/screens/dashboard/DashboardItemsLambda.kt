package com.alnotec.mobile.ui.screens.dashboard

import app.dashboard.screen.PaymentAmountMapper
import com.alnotec.mobile.data.local.dao.PaymentDetail
import kotlin.jvm.internal.Lambda

// Maps an item index to the indexed item content for that position in [items].
internal class DashboardItemsLambda(
    val itemContent: PaymentAmountMapper,
    val items: List<PaymentDetail>,
) : Lambda<Any?>(1), (Int) -> Any? {

    /**
     * Throws IndexOutOfBoundsException when index is outside items.
     */
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return itemContent.invoke(index, item)
    }
}
