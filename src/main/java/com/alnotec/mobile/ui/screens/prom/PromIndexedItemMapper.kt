package com.alnotec.mobile.ui.screens.prom

/** Maps a lazy list index to the key computed for the item at that index. */
public class PromIndexedItemMapper<T>(
	private val keyFactory: Function2<Int, T, Any?>,
	private val items: List<T>,
) : Function1<Int, Any?> {
	override operator fun invoke(index: Int): Any? {
		// The index must be within items, or this throws.
		val item: T = items[index]
		return keyFactory.invoke(index, item)
	}
}
