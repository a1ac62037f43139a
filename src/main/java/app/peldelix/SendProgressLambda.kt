/*
 * Applies send updates to the view model's _state by copying its current value, so each call
 * builds on the latest sendProgress. Both progress values and events are ignored while
 * sendProgress is null.
 */
package app.peldelix

import com.alnotec.mobile.domain.model.SendEvent
import com.alnotec.mobile.domain.model.SendEventKind
import com.alnotec.mobile.ui.screens.peldelix.PeldelixViewModel

/** Kind 0 updates the send progress value, any other kind records a send event. */
class SendProgressLambda : (Any?) -> Unit {
    val kind: Int
    val first: PeldelixViewModel
    constructor(first: PeldelixViewModel, kind: Int) {
        this.first = first
        this.kind = kind
    }
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                p1 as Float
                first._state.value = (first._state.value).copy(sendProgress = first._state.value.sendProgress?.copy(progress = p1))
            }
            else -> {
                p1 as SendEvent
                val prev = first._state.value.sendProgress
                if (prev != null) {
                    // SUCCESS adds one to sentCount. ERROR and WARN both add one to failedCount,
                    // so a warning counts as a failure. Any other kind changes neither count.
                    val sent = if (p1.kind == SendEventKind.SUCCESS) prev.sentCount + 1 else prev.sentCount
                    val failed = if (p1.kind == SendEventKind.ERROR || p1.kind == SendEventKind.WARN) {
                        prev.failedCount + 1
                    } else {
                        prev.failedCount
                    }
                    first._state.value = (first._state.value).copy(
                        sendProgress = prev.copy(
                            sentCount = sent,
                            failedCount = failed,
                            events = listOf(p1) + prev.events
                        )
                    )
                }
            }
        }
    }
}
