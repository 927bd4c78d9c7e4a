package com.talrito.spotitube

// Modelo de datos para Playlists
data class UserPlaylist(
    val id: String,
    val name: String,
    val coverUrl: String = "",
    val tracks: List<SavedTrack> = listOf(),
    val isSystem: Boolean = false,
    val createdAt: Long = System.currentTimeMillis()
)
