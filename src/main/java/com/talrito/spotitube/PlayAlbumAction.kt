/*
 * Converts a saved album into an AlbumResult and fetches its tracks. It then plays the first track
 * with the whole list as the queue, and plays nothing when no tracks come back.
 */
package com.talrito.spotitube

class PlayAlbumAction(private val album: SavedAlbum, private val repo: MusicRepository, private val vm: PlayerViewModel) {
    suspend fun playAlbum() {
        val mappedAlbum = AlbumResult(id = album.id, title = album.title, artist = album.artist, thumbnailUrl = album.thumbnailUrl)
        val tracks = repo.getAlbumTracks(mappedAlbum)
        val first = tracks.firstOrNull()
        if (first != null) {
            vm.play(first, tracks)
        }
    }
}
