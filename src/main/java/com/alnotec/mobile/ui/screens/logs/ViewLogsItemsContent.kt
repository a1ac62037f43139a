/*
 * Binds an item list to a renderer, so a call with just an index renders the item at that index.
 */
package com.alnotec.mobile.ui.screens.logs

internal class ViewLogsItemsContent(
    private val itemContent: (Int, Any?) -> Any?,
    private val items: List<Any>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return itemContent.invoke(index, items[index])
    }
}
