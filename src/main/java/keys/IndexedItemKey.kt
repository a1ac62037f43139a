package keys

/** A lazy list key taken from the item's position. */
class IndexedItemKey : (Int, Any?) -> Any {
    override fun invoke(index: Int, item: Any?): Any = index
}
