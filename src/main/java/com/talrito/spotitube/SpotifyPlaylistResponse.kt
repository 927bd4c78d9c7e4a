/*
 * Maps a playlist response to its nested tracks object using Gson field names.
 */
package com.talrito.spotitube

import com.google.gson.annotations.SerializedName

data class SpotifyPlaylistResponse(
    @SerializedName("tracks") val tracks: SpotifyTracks
)
