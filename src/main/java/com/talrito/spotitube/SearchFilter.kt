/*
 * Lists the categories a search can be limited to, with ALL meaning every category.
 */
package com.talrito.spotitube

enum class SearchFilter {
    ALL, ARTISTS, SONGS, ALBUMS, PODCASTS
}
