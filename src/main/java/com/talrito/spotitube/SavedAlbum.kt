/*
 * Album record whose savedAt defaults to construction time in epoch milliseconds.
 */
package com.talrito.spotitube

data class SavedAlbum(
    val id: String,
    val title: String,
    val artist: String,
    val thumbnailUrl: String,
    val savedAt: Long = System.currentTimeMillis()
)
