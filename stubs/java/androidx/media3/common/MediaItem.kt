// Stand-in for Media3's MediaItem (androidx.media3:media3-common is not served here): the item the
// app hands to the MediaController stand-in.
package androidx.media3.common

import android.net.Uri

class MediaItem private constructor(val mediaId: String, val localConfiguration: LocalConfiguration?, val mediaMetadata: MediaMetadata) {
    class LocalConfiguration(val uri: Uri)

    class Builder {
        private var mediaId = ""
        private var uri: Uri? = null
        private var metadata = MediaMetadata.Builder().build()
        fun setMediaId(mediaId: String) = apply { this.mediaId = mediaId }
        fun setUri(uri: String?) = apply { this.uri = uri?.let { Uri.parse(it) } }
        fun setMediaMetadata(mediaMetadata: MediaMetadata) = apply { metadata = mediaMetadata }
        fun build() = MediaItem(mediaId, uri?.let { LocalConfiguration(it) }, metadata)
    }
}
