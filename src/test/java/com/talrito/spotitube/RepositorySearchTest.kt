/*
 * Checks the search and catalog reads of MusicRepository, run in runBlocking. Results are expected
 * ranked and grouped by kind, and podcasts are expected to stay out of song results. Pointing the
 * "newpipe.catalog" system property at a missing file makes every lookup fail, and the repository
 * is then expected to give empty lists rather than throw.
 */
package com.talrito.spotitube

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RepositorySearchTest {
    private val repo = MusicRepository(RuntimeEnvironment.getApplication())

    @Test
    fun searchesRankSongsAndNameTheirArtists() = runBlocking {
        // search returns a pair of artists and songs, best match first.
        val (artists, songs) = repo.search("corazón cristal")
        assertEquals("Corazón de Cristal", songs.first().title)
        assertEquals("st01", songs.first().videoId)
        assertEquals("Lucía Ferrer", artists.first().name)
        assertTrue(songs.first().thumbnailUrl.endsWith("covers/pop.png"))

        val (manyArtists, rockAndPop) = repo.search("rock pop")
        // "rock pop" is expected to find three artists, and the podcast artist is expected among
        // none of the songs.
        assertEquals(3, manyArtists.size)
        assertTrue(rockAndPop.none { it.artist == "Onda Podcast" })

        val all = repo.searchAll("flamenco")
        assertEquals(listOf("Raíces"), all.albums.map { it.title })
        assertTrue(all.tracks.all { it.artist == "Carmen del Sur" })
        assertTrue(all.podcasts.all { it.isPodcast } && all.podcasts.any { it.artist == "Onda Podcast" })

        val album = repo.searchAlbums("tormenta").single()
        assertEquals("OLAK5uy_rock01", album.id)
        assertEquals(listOf("st04", "st05", "st06"), repo.getAlbumTracks(album).map { it.videoId })
        assertTrue(repo.getArtistTracks("Kiko Bravo").take(4).all { it.artist == "Kiko Bravo" })
        assertEquals("Cristal", repo.searchAlbums("cristal deluxe").first().title)
        assertEquals("Brillar", repo.search("brillar").second.first().title)
        // A genre search is expected to give the same tracks as the playlist of that name.
        assertEquals(repo.getPlaylistTracks("Relax"), repo.searchByGenre("Relax"))
        assertEquals("Brisa Lenta", repo.searchByGenre("Relax").first().artist)
    }

    @Test
    fun aFailingServiceGivesEmptyLists() = runBlocking {
        // An unknown list id is expected to give an empty list rather than an error.
        assertTrue(repo.getAlbumTracks(AlbumResult("no-such-list", "x", "y", "")).isEmpty())
        System.setProperty("newpipe.catalog", "/nonexistent/catalog.json")
        try {
            assertEquals(SearchAllResults(emptyList(), emptyList(), emptyList(), emptyList()), repo.searchAll("rock"))
            assertTrue(repo.getArtistTracks("Kiko Bravo").isEmpty() && repo.searchByGenre("Rock").isEmpty())
        } finally {
            // The property is cleared even when an assertion fails, so later tests read the
            // default catalog.
            System.clearProperty("newpipe.catalog")
        }
    }

    @Test
    fun fetchAudioUrlTakesTheBestHttpsStream() {
        assertEquals("https://audio.catalog.test/st01/160.m4a", fetchAudioUrl("st01"))
        // An id with no stream gives null.
        assertNull(fetchAudioUrl("unknown"))
    }
}
