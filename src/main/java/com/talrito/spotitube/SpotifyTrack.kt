/*
 * Holds one track's name and its artist list as parsed by Gson.
 */
package com.talrito.spotitube

import com.google.gson.annotations.SerializedName

data class SpotifyTrack(
    @SerializedName("name") val name: String,
    @SerializedName("artists") val artists: List<SpotifyArtist>
)
