// Stand-in for NewPipe Extractor's playlist items (see stubs/java/org/schabi/newpipe/extractor/NewPipeStandIn.kt).
package org.schabi.newpipe.extractor.playlist

import org.schabi.newpipe.extractor.Image
import org.schabi.newpipe.extractor.InfoItem

class PlaylistInfoItem(url: String, name: String, uploaderName: String?, thumbnails: List<Image>) :
    InfoItem(url, name, uploaderName, thumbnails)
