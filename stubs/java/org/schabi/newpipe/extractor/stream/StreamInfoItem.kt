// Stand-in for NewPipe Extractor's stream items (see stubs/java/org/schabi/newpipe/extractor/NewPipeStandIn.kt).
package org.schabi.newpipe.extractor.stream

import org.schabi.newpipe.extractor.Image
import org.schabi.newpipe.extractor.InfoItem

class StreamInfoItem(url: String, name: String, uploaderName: String?, thumbnails: List<Image>, val isPodcast: Boolean) :
    InfoItem(url, name, uploaderName, thumbnails)

class AudioStream(val content: String, val averageBitrate: Int)
