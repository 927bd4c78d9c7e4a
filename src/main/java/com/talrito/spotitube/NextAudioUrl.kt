package com.talrito.spotitube

/** Obtiene la URL de stream para [nextTrack], o null si falla. */
suspend fun PlayerViewModel.nextAudioUrl(nextTrack: SearchResult): String? =
    getAudioUrl(nextTrack.videoId)
