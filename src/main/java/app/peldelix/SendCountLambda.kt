/*
 * Writes figures from a two-argument callback into the view model's _state. Each call replaces the
 * state with a copy of its latest value, so observers see a new object.
 */
package app.peldelix

import com.alnotec.mobile.ui.screens.peldelix.PeldelixViewModel

/** Kind 0 updates the send position counters, any other kind the overlay progress and subtitle. */
class SendCountLambda : (Any?, Any?) -> Unit {
    val kind: Int
    val first: PeldelixViewModel
    constructor(first: PeldelixViewModel, kind: Int) {
        this.first = first
        this.kind = kind
    }
    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                p1 as Int
                p2 as Int
                val prev = first._state.value.sendProgress
                first._state.value = (first._state.value).copy(
                    sendProgress = prev?.copy(totalChunks = p2, currentChunk = p1)
                )
            }
            else -> {
                p1 as Float
                p2 as String
                first._state.value = (first._state.value).copy(
                    sparkyOverlayProgress = p1,
                    sparkyOverlaySubtitle = p2
                )
            }
        }
    }
}
