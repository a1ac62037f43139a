/*
 * Routes taps on the payment bar chart to PaymentDayPickerHandler, which is built from this scope,
 * the bars and onBarClick. tapAreaWidth and tapX give the scope width and the tap offset as plain
 * floats.
 */
package com.alnotec.mobile.ui.screens.dashboard

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.geometry.Offset
import app.dashboard.screen.PaymentDayPickerHandler
import com.alnotec.mobile.domain.model.PaymentDay

suspend fun PointerInputScope.detectPaymentBarTaps(
    bars: List<PaymentDay>,
    onBarClick: (Int) -> Unit
) { detectTapGestures(onTap = PaymentDayPickerHandler(this, bars, onBarClick)) }

// Java (PaymentDayPickerHandler) cannot reach the accessors of Compose's value classes.
fun tapAreaWidth(scope: PointerInputScope): Float = scope.size.width.toFloat()

/**
 * Any argument that is not an Offset throws ClassCastException.
 */
fun tapX(offset: Any): Float = (offset as Offset).x
