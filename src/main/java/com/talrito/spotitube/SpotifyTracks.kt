/*
 * Holds the item list inside a playlist's tracks object.
 */
package com.talrito.spotitube

import com.google.gson.annotations.SerializedName

data class SpotifyTracks(
    @SerializedName("items") val items: List<SpotifyTrackItem>
)
