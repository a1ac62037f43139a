/*
 * Maps an indexed Prom to its wcode and ignores the index.
 */
package app.prom.actions

import com.alnotec.mobile.domain.model.Prom

class PromWcodeSelector : (Int, Prom) -> Int {

    override fun invoke(index: Int, prom: Prom): Int {
        return prom.wcode
    }
}
