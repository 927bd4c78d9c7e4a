/*
 * Bundles one search's results by category; tracks and podcasts share the SearchResult type.
 */
package com.talrito.spotitube

data class SearchAllResults(
    val artists: List<ArtistResult>,
    val tracks: List<SearchResult>,
    val albums: List<AlbumResult>,
    val podcasts: List<SearchResult>
)
