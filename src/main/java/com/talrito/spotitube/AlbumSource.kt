/*
 * Names the two origins an album can come from; AlbumResult defaults to YOUTUBE.
 */
package com.talrito.spotitube

enum class AlbumSource { SPOTIFY, YOUTUBE }
