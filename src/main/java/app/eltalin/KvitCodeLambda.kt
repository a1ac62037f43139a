/*
 * Lazy list key function that ignores the index and returns the item's conscode.
 */
package app.eltalin

import com.alnotec.mobile.domain.model.NePlatKvit

class KvitCodeLambda : (Any?, Any?) -> Any {
    override fun invoke(p1: Any?, p2: Any?): Any {
        p1 as Int
        p2 as NePlatKvit
        return p2.conscode
    }
}
