/*
 * Kind 0 only casts the value to String and returns Unit; other kinds return a Pair's first
 * element.
 */
package app.settings.actions

class PairSelector(val kind: Int) : Function1<Any, Any?> {

    override fun invoke(value: Any): Any? = when (kind) {
        0 -> {
            value as String
            Unit
        }
        else -> (value as Pair<*, *>).first
    }
}
