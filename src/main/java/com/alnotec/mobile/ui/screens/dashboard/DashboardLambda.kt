/*
 * Dispatches on kind as a single callable. Kinds 0 and 1 behave identically: they take a day
 * number, store it in the view model's selectedDay and launch showPaymentsForDay in
 * viewModelScope. Any other kind treats target as a State holding a payment list and adds one
 * PaymentItem row per element to the LazyListScope passed as arg. Callers must match target and
 * arg types to kind, because a mismatch throws ClassCastException.
 */
package com.alnotec.mobile.ui.screens.dashboard

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import com.alnotec.mobile.data.local.dao.PaymentDetail
import keys.IndexedItemKey
import kotlinx.coroutines.launch

/**
 * Adapter for Dashboard UI: bridges LazyListScope content and lambda callbacks.
 */
class DashboardLambda(
    private val target: Any,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                val viewModel = target as DashboardViewModel
                val day = arg as Int
                viewModel.selectedDay.value = day
                // selectedDay is written before the coroutine launches, so the selection change
                // does not wait on showPaymentsForDay.
                viewModel.viewModelScope.launch { viewModel.showPaymentsForDay(day) }
            }
            1 -> {
                val viewModel = target as DashboardViewModel
                val day = arg as Int
                viewModel.selectedDay.value = day
                viewModel.viewModelScope.launch { viewModel.showPaymentsForDay(day) }
            }
            else -> {
                // Any kind other than 0 or 1 expects target to be a State holding
                // PaymentDetail items, and arg to be the LazyListScope.
                val state = target as State<*>
                val scope = arg as LazyListScope
                // An empty list adds no rows.
                val list = state.value as List<*>
                scope.itemsIndexed(
                    items = list,
                    key = IndexedItemKey(),
                ) { _, item ->
                    val payment = item as PaymentDetail
                    // The amount is passed through numberFormat, while memo and payee go through
                    // unchanged.
                    PaymentItem(
                        amount = numberFormat.format(payment.amount),
                        memo = payment.memo,
                        payee = payment.payee,
                    )
                }
            }
        }
    }
}
