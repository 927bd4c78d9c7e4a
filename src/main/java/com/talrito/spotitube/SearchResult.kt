/*
 * Holds one playable search hit keyed by videoId; duration defaults empty and isPodcast defaults
 * false.
 */
package com.talrito.spotitube

data class SearchResult(
    val videoId: String,
    val title: String,
    val artist: String,
    val thumbnailUrl: String,
    val duration: String = "",
    val isPodcast: Boolean = false
)
