/*
 * Wraps an (index, item) key function so callers pass only an index, with items[index] fetched
 * first.
 */
package com.alnotec.mobile.ui.screens.peldelix

class PeldelixItemsIndexedContentTwo<T>(
    private val key: (Int, T) -> Any?,
    private val items: List<T>
) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? = key(index, items.get(index))
}
