/*
 * Checks the HTTP requests that SpotifyApiService's Retrofit annotations produce, and how it
 * parses the replies, against a MockWebServer. Replies are served in the order they are queued and
 * requests are taken in the order they were sent, so each takeRequest matches the call just made.
 */
package com.talrito.spotitube

import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class SpotifyApiServiceTest {
    @Test
    fun tokenAndPlaylistGoThroughRetrofit() = runBlocking {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("""{"access_token":"abc","token_type":"Bearer"}"""))
            // The second item's track is null, which is expected to stay null after parsing.
            server.enqueue(MockResponse().setBody("""{"tracks":{"items":[{"track":{"name":"Duende","artists":[{"name":"Carmen del Sur"},{"name":"Kiko Bravo"}]}},{"track":null}]}}"""))
            // The base URL is the server root, so the paths seen are exactly the annotated ones.
            val api = Retrofit.Builder().baseUrl(server.url("/")).addConverterFactory(GsonConverterFactory.create()).build()
                .create(SpotifyApiService::class.java)

            assertEquals("abc", api.getAccessToken("Basic Y2xpZW50OnNlY3JldA==").accessToken)
            val tokenRequest = server.takeRequest()
            assertEquals("POST /api/token", "${tokenRequest.method} ${tokenRequest.path}")
            assertEquals("Basic Y2xpZW50OnNlY3JldA==", tokenRequest.getHeader("Authorization"))
            // The token call is expected as a POST carrying the given Authorization header and a
            // client-credentials form body.
            assertEquals("grant_type=client_credentials", tokenRequest.body.readUtf8())

            val items = api.getPlaylist("Bearer abc", "pl1").tracks.items
            // The playlist id is expected in the path, with the bearer header passed unchanged.
            assertEquals("Bearer abc", server.takeRequest().also { assertEquals("/v1/playlists/pl1", it.path) }.getHeader("Authorization"))
            assertEquals("Duende", items[0].track!!.name)
            assertEquals(listOf("Carmen del Sur", "Kiko Bravo"), items[0].track!!.artists.map { it.name })
            assertNull(items[1].track)
        }
    }
}
