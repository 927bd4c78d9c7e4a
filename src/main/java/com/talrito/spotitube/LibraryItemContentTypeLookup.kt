package com.talrito.spotitube

// Maps a list index to the content type of the item at that index
class LibraryItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Uses the same index rule as the key lookup, so one index gives the matching key and content
     * type.
     */
    override fun invoke(idx: Int): Any? {
        return contentType(items[idx])
    }
}
