/*
 * Immutable artist record holding a name, a query and an optional thumbnail URL that defaults to
 * empty.
 */
package com.talrito.spotitube

data class ArtistResult(
    val name: String,
    val query: String,
    val thumbnailUrl: String = ""
)
