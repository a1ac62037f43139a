/*
 * Maps an index to itemContent applied to the element of items at that index.
 */
package com.alnotec.mobile.ui.screens.backup

class ServerReserveItemContent(
    private val itemContent: (Any?) -> Any?,
    private val items: List<*>,
)
    : (Int) -> Any?
{
    override fun invoke(index: Int): Any? {
        val itemValue =  items[index]
        return itemContent.invoke(itemValue)
    }
}
