/*
 * Appends a prefetched audio URL for an upcoming track to the controller's queue, with title,
 * artist and artwork taken from the search result.
 */
package com.talrito.spotitube

import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.session.MediaController

/** Añade [url] con los metadatos de [nextTrack] al controller si aún no está presente. */
fun addPreloadedItem(ctrl: MediaController?, nextTrack: SearchResult, url: String) {
    // A null controller makes the call a silent no-op.
    ctrl ?: return
    // This scans the whole queue by media id, so a videoId already queued is never added twice. An
    // empty queue gives false.
    val alreadyInQueue = (0 until ctrl.mediaItemCount).any {
        ctrl.getMediaItemAt(it).mediaId == nextTrack.videoId
    }
    if (alreadyInQueue) return
    val metadata = MediaMetadata.Builder()
        .setTitle(nextTrack.title)
        .setArtist(nextTrack.artist)
        .setArtworkUri(Uri.parse(nextTrack.thumbnailUrl))
        .build()
    val nextItem = MediaItem.Builder()
        .setMediaId(nextTrack.videoId)
        .setUri(url)
        .setMediaMetadata(metadata)
        .build()
    ctrl.addMediaItem(nextItem)
}
