package com.talrito.spotitube

// Maps a list index to the key of the item at that index
class LibraryItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    /**
     * The index must be within items, or the list lookup throws.
     */
    override fun invoke(idx: Int): Any {
        return key(items[idx])
    }
}
