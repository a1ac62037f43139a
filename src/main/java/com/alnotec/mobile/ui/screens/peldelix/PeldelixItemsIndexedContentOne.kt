/*
 * Turns an (index, item) key function into an index-only function by looking up items[index]
 * before each call.
 */
package com.alnotec.mobile.ui.screens.peldelix

class PeldelixItemsIndexedContentOne<T>(
    private val key: (Int, T) -> Any?,
    private val items: List<T>
) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? = key(index, items.get(index))
}
