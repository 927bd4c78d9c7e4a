/*
 * Tests PlayerViewModel's playback and library actions against a MediaController built here and
 * assigned to the view model, whose queue the tests read back as media ids. Playback resolves
 * asynchronously, so the tests wait on the main looper until the state or queue settles. The
 * library checks compare the view model's state values with what the repository itself reports.
 */
package com.talrito.spotitube

import androidx.compose.runtime.mutableStateOf
import androidx.media3.session.MediaController
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlaybackTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val repo = MusicRepository(ctx)
    private val controller = MediaController()
    private val vm = PlayerViewModel(ctx, repo).also { it.controller = controller }
    private fun song(id: String) = SearchResult(id, "t$id", "a", "")
    /**
     * The queue's media ids, in queue order.
     */
    private fun queued() = (0 until controller.mediaItemCount).map { controller.getMediaItemAt(it).mediaId }

    @Test
    fun playStartsTheStreamFadesInAndPreloadsTheNextTwo() {
        val queue = listOf(song("st01"), song("st02"), song("st03"), song("st04"))
        // The LOADING state is set at once, before the stream is resolved.
        vm.play(queue[0], queue)
        assertEquals(PlayerState.LOADING, vm.playerState.value)
        // Only the current track and the next two are queued, so st04 of the four is not. The
        // volume is expected back at 1 once playback is running.
        waitUntil { vm.playerState.value == PlayerState.PLAYING && controller.mediaItemCount == 3 }
        assertEquals(1f, controller.volume)
        assertTrue(controller.isPlaying)
        assertEquals("https://audio.catalog.test/st01/160.m4a", controller.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertEquals(listOf("st01", "st02", "st03"), queued())
        // Playing a track is expected to record it at the front of the history.
        assertEquals("st01", repo.getRecentHistory().first().videoId)

        // Preloading a track already in the queue is expected to leave the queue unchanged.
        addPreloadedItem(controller, queue[1], "https://audio.catalog.test/st02/160.m4a")
        assertEquals(listOf("st01", "st02", "st03"), queued())
    }

    @Test
    fun aTrackWithoutAStreamEndsInError() {
        vm.play(song("missing"))
        // With no stream for the id, the state is expected to end in ERROR with nothing queued.
        waitUntil { vm.playerState.value == PlayerState.ERROR }
        assertEquals(0, controller.mediaItemCount)
    }

    @Test
    fun shuffleAndAlbumsPlayFromTheirLists() = runBlocking {
        // An empty list is expected to leave no current track.
        vm.playShuffled(emptyList())
        assertEquals(null, vm.currentTrack.value)
        val tracks = listOf(song("st10"), song("st11"), song("st12"))
        vm.playShuffled(tracks)
        // The shuffled pick is set at once and is one of the given tracks.
        assertTrue(vm.currentTrack.value in tracks)
        waitUntil { vm.playerState.value == PlayerState.PLAYING }

        PlayAlbumAction(SavedAlbum("OLAK5uy_rock01", "Tormenta", "Los Relámpagos", ""), repo, vm).playAlbum()
        // The album is expected to start at its first track, st04.
        assertEquals("st04", vm.currentTrack.value!!.videoId)
        waitUntil { controller.currentMediaItem?.mediaId == "st04" }
    }

    @Test
    fun addTrackDialogSearchesAndAddsToTheSelectedPlaylist() = runBlocking {
        val results = mutableStateOf<List<SearchResult>>(emptyList())
        val loading = mutableStateOf(true)
        // loading starts true, and the search is expected to fill the results and reset it.
        AddTrackSearch(repo, mutableStateOf("duende"), results, loading).search()
        assertEquals("Duende", results.value.first().title)
        assertFalse(loading.value)

        val playlist = repo.createPlaylist("Ruta", "")
        val selected = mutableStateOf<UserPlaylist?>(null)
        // With no playlist selected, invoking the action is expected to add nothing.
        AddTrackToSelectedPlaylist(selected, vm, results.value.first())()
        assertTrue(repo.getUserPlaylists().all { it.tracks.isEmpty() })
        selected.value = playlist
        AddTrackToSelectedPlaylist(selected, vm, results.value.first())()
        assertEquals(listOf("st16"), repo.getUserPlaylists().first { it.id == playlist.id }.tracks.map { it.videoId })
    }

    @Test
    fun libraryActionsReachStateAndRepository() {
        val playlist = vm.run { createPlaylist("Ruta", ""); userPlaylists.value.first { !it.isSystem } }
        vm.openPlaylistDetail(playlist)
        vm.addTrackToPlaylist(playlist.id, song("st04"))
        // The open playlist's state is expected to reflect the addition at once.
        assertEquals(listOf("st04"), vm.selectedPlaylist.value!!.tracks.map { it.videoId })
        vm.removeTrackFromPlaylist(playlist.id, "st04")
        // getUserPlaylists()[0] is the new playlist, which is expected to come ahead of the system
        // list.
        assertTrue(vm.selectedPlaylist.value!!.tracks.isEmpty() && repo.getUserPlaylists()[0].tracks.isEmpty())
        vm.closePlaylistDetail()
        assertEquals(null, vm.selectedPlaylist.value)

        vm.setLibraryTab(2)
        assertEquals(2, vm.libraryTab.value)
        val album = AlbumResult("OLAK5uy_pop01", "Cristal", "Lucía Ferrer", "")
        // Each toggle is expected to flip both the repository and the matching state list.
        vm.toggleSaveAlbum(album)
        assertTrue(repo.isAlbumSaved(album.id) && vm.savedAlbums.value.single().id == album.id)
        vm.toggleSaveAlbum(album)
        assertTrue(vm.savedAlbums.value.isEmpty() && !repo.isAlbumSaved(album.id))
        vm.toggleFollowArtist(ArtistResult("Kiko Bravo", "Kiko Bravo"))
        assertTrue(repo.isArtistFollowed("kiko bravo") && vm.followedArtists.value.single().name == "Kiko Bravo")
        vm.toggleFollowArtist(ArtistResult("Kiko Bravo", "Kiko Bravo"))
        assertTrue(vm.followedArtists.value.isEmpty() && !repo.isArtistFollowed("Kiko Bravo"))
    }
}
