// Stand-in for Media3's MediaController, the audio device (androidx.media3:media3-session is not
// served here). It keeps the queue, the current item, the volume and the prepared and playing
// state, and logs what it starts playing. It makes no sound.
package androidx.media3.session

import android.util.Log
import androidx.media3.common.MediaItem

class MediaController {
    private val queue = mutableListOf<MediaItem>()
    private var prepared = false
    var volume = 1f
    var isPlaying = false
        private set

    val mediaItemCount get() = queue.size
    /** setMediaItem starts the queue anew, so its first item is the current one. */
    val currentMediaItem get() = queue.firstOrNull()

    fun getMediaItemAt(index: Int) = queue[index]

    fun setMediaItem(item: MediaItem) {
        queue.clear()
        queue.add(item)
        prepared = false
        isPlaying = false
    }

    fun addMediaItem(item: MediaItem) { queue.add(item) }

    fun prepare() { prepared = currentMediaItem != null }

    fun play() {
        val item = currentMediaItem ?: return
        if (!prepared) return
        isPlaying = true
        Log.i("MediaController", "Reproduciendo ${item.mediaMetadata.title} — ${item.mediaMetadata.artist} (${item.localConfiguration?.uri})")
    }
}
