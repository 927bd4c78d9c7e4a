package com.talrito.spotitube

/** Álbum unificado */
data class AlbumResult(
    val id: String,
    val title: String,
    val artist: String,
    val thumbnailUrl: String,
    val year: String = "",
    val trackCount: Int = 0,
    val source: AlbumSource = AlbumSource.YOUTUBE,
)
