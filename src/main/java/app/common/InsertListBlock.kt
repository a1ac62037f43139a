package app.common

/**
 * One-argument callback that hands its argument on together with a value captured at creation.
 * Kind 4 passes the task's result and the captured value to a two-argument callback.
 */
class InsertListBlock(
    private val kind: Int,
    private val target: Any,
    private val captured: Any?,
) : (Any?) -> Any? {
    override fun invoke(result: Any?): Any? {
        when (kind) {
            4 -> (target as (Any?, Any?) -> Any?).invoke(result, captured)
        }
        return Unit
    }
}
