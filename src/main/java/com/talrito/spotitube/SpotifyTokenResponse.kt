/*
 * Reads access_token from the token response JSON into accessToken.
 */
package com.talrito.spotitube

import com.google.gson.annotations.SerializedName

data class SpotifyTokenResponse(
    @SerializedName("access_token") val accessToken: String
)
