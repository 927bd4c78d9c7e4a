package com.talrito.spotitube

// Default content type for list items: none
object LibraryItemDefaultContentType : (Any?) -> Nothing? {
    /**
     * Returning null gives every item the same content type, so all items share one type.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
