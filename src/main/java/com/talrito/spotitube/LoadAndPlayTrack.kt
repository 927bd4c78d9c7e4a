/*
 * Replaces the controller's queue with a single track and starts playback at zero volume. It then
 * marks the state as LOADING and asks for the next two songs to be preloaded.
 */
package com.talrito.spotitube

import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata

/** Carga un item ya extraído en el controlador y lanza la reproducción. */
fun PlayerViewModel.loadAndPlayTrack(track: SearchResult, audioUrl: String) {
    requestAudioFocus()
    val ctrl = controller ?: return
    // Artwork is set only when thumbnailUrl is non-empty; otherwise null is passed.
    val metadata = MediaMetadata.Builder()
        .setTitle(track.title)
        .setArtist(track.artist)
        .setArtworkUri(
            track.thumbnailUrl.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) }
        )
        .build()
    val mediaItem = MediaItem.Builder()
        .setMediaId(track.videoId)
        .setUri(audioUrl)
        .setMediaMetadata(metadata)
        .build()
    // setMediaItem replaces the whole playlist, so any earlier preloaded items are dropped here.
    ctrl.setMediaItem(mediaItem)
    // SIEMPRE volumen 0f al arrancar.
    ctrl.volume = 0f
    ctrl.prepare()
    ctrl.play()
    _playerState.value = PlayerState.LOADING
    preloadNextSongs(2)
}
