package com.talrito.spotitube

/**
 * Artist record stamped with the current epoch milliseconds when followedAt is omitted.
 */
data class FollowedArtist(
    val name: String,
    val query: String,
    val thumbnailUrl: String = "",
    val followedAt: Long = System.currentTimeMillis()
)
