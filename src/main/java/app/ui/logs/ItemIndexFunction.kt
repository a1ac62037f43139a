/*
 * Returns a list item's position as its key and ignores the entry text.
 */
package app.ui.logs

class ItemIndexFunction : (Int, String) -> Any {
    override fun invoke(index: Int, entry: String) = index
}
