/*
 * Checks that MusicRepository keeps liked tracks, albums, followed artists, playlists and history
 * on the device, mirrors them to Firestore for the signed-in user, and that SessionManager stores
 * and clears a login. Every test builds its repository from the Robolectric application context. A
 * save made twice, or under another letter case, is expected to keep a single entry. The cloud
 * test signs a user in partway through, and the @After sign-out keeps that user from reaching
 * later tests.
 */
package com.talrito.spotitube

import android.content.Context
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LibraryStorageTest {
    /**
     * The repository and each SessionManager are built from this same context, which is why
     * clearLocalData is expected to end the saved session as well.
     */
    private val ctx = RuntimeEnvironment.getApplication()
    private val repo = MusicRepository(ctx)
    private val song = SearchResult("st01", "Corazón de Cristal", "Lucía Ferrer", "t1")

    /**
     * Runs after every test: with no user signed in, writes are expected to reach no Firestore
     * document.
     */
    @After
    fun signOut() = FirebaseAuth.getInstance().signOut()

    @Test
    fun likedTracksFeedTheSystemPlaylist() {
        repo.saveTrack(song)
        // Saving the same videoId a second time is expected to leave one entry.
        repo.saveTrack(song)
        assertEquals(listOf("st01"), repo.getSavedTracks().map { it.videoId })
        // The first playlist is expected to be the system "Me gusta" list, whose tracks follow the
        // saved tracks, so removing a track empties it too.
        val liked = repo.getUserPlaylists().first()
        assertTrue(liked.isSystem && liked.name == "Me gusta")
        assertEquals(listOf("st01"), liked.tracks.map { it.videoId })
        repo.removeTrack("st01")
        assertFalse(repo.isTrackSaved("st01"))
        assertTrue(repo.getUserPlaylists().first().tracks.isEmpty())
    }

    @Test
    fun albumsArtistsAndPlaylistsAreKept() {
        repo.saveAlbum(AlbumResult("a1", "Raíces", "Carmen del Sur", ""))
        repo.saveAlbum(AlbumResult("a1", "Raíces", "Carmen del Sur", ""))
        assertEquals(1, repo.getSavedAlbums().size)
        repo.removeAlbum("a1")
        assertFalse(repo.isAlbumSaved("a1"))

        repo.followArtist(ArtistResult("Kiko Bravo", "Kiko Bravo"))
        // Artists are expected to be matched by name without regard to case: "KIKO BRAVO" counts
        // as already followed, so the first entry's query is kept and the lower-case unfollow
        // removes it.
        repo.followArtist(ArtistResult("KIKO BRAVO", "otra"))
        assertEquals(listOf("Kiko Bravo"), repo.getFollowedArtists().map { it.query })
        repo.unfollowArtist("kiko bravo")
        assertFalse(repo.isArtistFollowed("Kiko Bravo"))

        // The name is expected to come back trimmed, and the blank description is accepted.
        val created = repo.createPlaylist("  Ruta  ", " ")
        assertEquals("Ruta", created.name)
        val track = SavedTrack("st04", "Tormenta Eléctrica", "Los Relámpagos", "")
        repo.addTrackToPlaylist(created.id, track)
        // Adding the same track to a playlist twice is expected to keep one copy.
        repo.addTrackToPlaylist(created.id, track)
        assertEquals(1, repo.getUserPlaylists().first { it.id == created.id }.tracks.size)
        repo.removeTrackFromPlaylist(created.id, "st04")
        assertTrue(repo.getUserPlaylists().first { it.id == created.id }.tracks.isEmpty())
    }

    @Test
    fun historyKeepsTheFifteenLatestAndClearWipesAll() {
        (1..17).forEach { repo.addToHistory(SearchResult("v$it", "t$it", "a", "")) }
        // History is expected newest first, capped at 15 and without duplicates. After v1…v17 it
        // holds v17 down to v3, with v1 and v2 dropped. Adding v5 again moves it to the front
        // without adding an entry, giving v5, v17, v16… and still 15 entries.
        repo.addToHistory(SearchResult("v5", "t5", "a", ""))
        val history = repo.getRecentHistory()
        assertEquals(15, history.size)
        assertEquals(listOf("v5", "v17"), history.take(2).map { it.videoId })
        SessionManager(ctx).saveSession("a@b.c", "Ana", "tok")
        repo.clearLocalData()
        assertTrue(repo.getRecentHistory().isEmpty())
        assertFalse(SessionManager(ctx).isLoggedIn())
    }

    @Test
    fun theCloudMirrorFollowsTheSignedInUser() = runBlocking {
        val doc = FirebaseFirestore.getInstance().collection("users").document("u-mirror")
        repo.saveAlbum(AlbumResult("a1", "Raíces", "Carmen del Sur", ""))
        // Nothing is signed in yet, so the document is expected not to exist, and a missing
        // document's data is null.
        assertNull(doc.get().await().data)

        FirebaseAuth.getInstance().currentUser = FirebaseUser("u-mirror")
        repo.saveTrack(song)
        repo.followArtist(ArtistResult("Kiko Bravo", "Kiko Bravo"))
        repo.createPlaylist("Ruta", "")
        // The album saved before sign-in is also in the document, so a write after sign-in carries
        // the earlier local data too.
        val data = doc.get().await().data!!
        assertEquals(1, (data["saved_tracks"] as List<*>).size)
        assertEquals(1, (data["saved_albums"] as List<*>).size)
        assertEquals(1, (data["followed_artists"] as List<*>).size)
        // The playlist list is stored as UserPlaylist objects, with the new playlist ahead of the
        // system "Me gusta" list.
        assertEquals(listOf("Ruta", "Me gusta"), (data["user_playlists"] as List<*>).map { (it as UserPlaylist).name })

        repo.clearLocalData()
        // After wiping local data, syncing is expected to rebuild every list from the signed-in
        // user's document.
        repo.syncFromFirestore()
        assertEquals(listOf("st01"), repo.getSavedTracks().map { it.videoId })
        assertEquals(listOf("a1"), repo.getSavedAlbums().map { it.id })
        assertEquals(listOf("Kiko Bravo"), repo.getFollowedArtists().map { it.name })
        assertEquals(listOf("Ruta", "Me gusta"), repo.getUserPlaylists().map { it.name })
        assertEquals(listOf("st01"), repo.getUserPlaylists()[1].tracks.map { it.videoId })

        FirebaseAuth.getInstance().signOut()
        repo.clearLocalData()
        // With nobody signed in, the sync is expected to restore nothing.
        repo.syncFromFirestore()
        assertTrue(repo.getSavedTracks().isEmpty())
    }

    @Test
    fun sessionManagerSavesAndLogsOut() {
        val session = SessionManager(ctx)
        assertFalse(session.isLoggedIn())
        session.saveSession("ana@correo.es", "Ana", "token-1")
        assertTrue(session.isLoggedIn())
        assertEquals("Ana", session.getNombre())
        assertEquals("token-1", session.getToken())
        session.logout()
        assertFalse(session.isLoggedIn())
        // After logout the token reads as an empty string and the "MusicPlayerSession" preferences
        // are empty.
        assertEquals("", session.getToken())
        assertTrue(ctx.getSharedPreferences("MusicPlayerSession", Context.MODE_PRIVATE).all.isEmpty())
    }
}
