/*
 * Wraps one playlist entry; track is nullable, so readers must handle null entries.
 */
package com.talrito.spotitube

import com.google.gson.annotations.SerializedName

data class SpotifyTrackItem(
    @SerializedName("track") val track: SpotifyTrack?
)
