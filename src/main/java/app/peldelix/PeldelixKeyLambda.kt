package app.peldelix

import com.alnotec.mobile.domain.model.Pokaz
import com.alnotec.mobile.domain.usecase.FailedUpload
import com.alnotec.mobile.ui.screens.peldelix.PeldelixItem

/** Key of a lazy list item; [kind] picks the item type. */
class PeldelixKeyLambda : (Any?, Any?) -> Any {
    /**
     * Kind 0 keys PeldelixItem, kind 1 keys Pokaz, any other kind keys FailedUpload.
     */
    val kind: Int
    constructor(kind: Int) {
        this.kind = kind
    }
    override fun invoke(p1: Any?, p2: Any?): Any {
        return when (kind) {
            0 -> {
                p1 as Int
                p2 as PeldelixItem
                p2.key
            }
            1 -> {
                p1 as Int
                p2 as Pokaz
                p2.wcode
            }
            else -> {
                val index = p1 as Int
                val item = p2 as FailedUpload
                // With no number the index stands in, so key "a" at index 3 gives "a_3". Lazy list
                // keys must stay unique.
                val number = item.number ?: index
                "${item.key}_$number"
            }
        }
    }
}
