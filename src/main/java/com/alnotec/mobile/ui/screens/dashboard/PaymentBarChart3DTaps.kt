package com.alnotec.mobile.ui.screens.dashboard

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import app.dashboard.screen.PaymentDayPickerHandler

/**
 * Suspends until cancelled. Each tap goes to PaymentDayPickerHandler with this scope and bars.
 */
suspend fun PointerInputScope.detectPaymentBarTaps(
    bars: List<Pair<String, Float>>,
    onBarClick: (Int) -> Unit
) { detectTapGestures(onTap = PaymentDayPickerHandler(this, bars, onBarClick)) }
