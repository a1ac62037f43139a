package app.dashboard.screen

/**
 * Пустые обработчики: принимают значение ожидаемого типа и ничего не делают.
 */
internal class UnitCallback(private val kind: Int) : (Any?) -> Unit {
    /**
     * Kind 0 requires a String and every other kind an Int. A mismatched or null argument throws.
     */
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> arg as String
            1 -> arg as Int
            else -> arg as Int
        }
    }
}
