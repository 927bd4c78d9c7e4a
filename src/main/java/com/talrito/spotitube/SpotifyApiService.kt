/*
 * Declares Retrofit calls: a form-encoded client-credentials POST returns an access token, and
 * getPlaylist fetches a playlist by id using an Authorization header.
 */
package com.talrito.spotitube

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface SpotifyApiService {
    @FormUrlEncoded
    @POST("api/token")
    suspend fun getAccessToken(
        @Header("Authorization") authHeader: String,
        @Field("grant_type") grantType: String = "client_credentials"
    ): SpotifyTokenResponse

    @GET("v1/playlists/{playlist_id}")
    suspend fun getPlaylist(
        @Header("Authorization") bearerToken: String,
        @Path("playlist_id") playlistId: String
    ): SpotifyPlaylistResponse
}
