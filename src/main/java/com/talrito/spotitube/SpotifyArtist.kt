package com.talrito.spotitube

import com.google.gson.annotations.SerializedName

/**
 * One credited artist of a track; only the name is read.
 */
data class SpotifyArtist(
    @SerializedName("name") val name: String
)
