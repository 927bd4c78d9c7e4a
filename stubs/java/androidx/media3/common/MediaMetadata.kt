// Stand-in for Media3's MediaMetadata (androidx.media3:media3-common is not served here).
package androidx.media3.common

import android.net.Uri

/**
 * Unlike Media3, equals here compares identity, not fields.
 */
class MediaMetadata private constructor(val title: CharSequence?, val artist: CharSequence?, val artworkUri: Uri?) {
    class Builder {
        private var title: CharSequence? = null
        private var artist: CharSequence? = null
        private var artworkUri: Uri? = null
        fun setTitle(title: CharSequence?) = apply { this.title = title }
        fun setArtist(artist: CharSequence?) = apply { this.artist = artist }
        fun setArtworkUri(artworkUri: Uri?) = apply { this.artworkUri = artworkUri }
        fun build() = MediaMetadata(title, artist, artworkUri)
    }
}
