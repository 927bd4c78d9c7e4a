package com.talrito.spotitube

import android.content.Context
import android.media.AudioFocusRequest
import android.media.AudioManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.session.MediaController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

enum class PlayerState { IDLE, LOADING, PLAYING, ERROR }

/**
 * Drives playback on the MediaController handed in by the activity, and holds the library state
 * that the screens read; every library change goes through MusicRepository and is read back.
 */
class PlayerViewModel(private val context: Context, private val repo: MusicRepository) : ViewModel() {
    var controller: MediaController? = null

    val _playerState = MutableStateFlow(PlayerState.IDLE)
    val playerState: StateFlow<PlayerState> = _playerState
    val currentTrack = MutableStateFlow<SearchResult?>(null)
    private var queue: List<SearchResult> = emptyList()
    private var playJob: Job? = null

    val libraryTab = MutableStateFlow(0)
    val selectedPlaylist = MutableStateFlow<UserPlaylist?>(null)
    val userPlaylists = MutableStateFlow(repo.getUserPlaylists())
    val savedAlbums = MutableStateFlow(repo.getSavedAlbums())
    val followedArtists = MutableStateFlow(repo.getFollowedArtists())

    fun play(track: SearchResult, queue: List<SearchResult> = listOf(track)) {
        this.queue = queue
        currentTrack.value = track
        repo.addToHistory(track)
        playJob?.cancel()
        playJob = viewModelScope.launch {
            _playerState.value = PlayerState.LOADING
            val url = getAudioUrl(track.videoId)
            if (url == null) {
                _playerState.value = PlayerState.ERROR
                return@launch
            }
            loadAndPlayTrack(track, url)
            val ctrl = controller ?: return@launch
            // loadAndPlayTrack starts at volume 0: once the controller plays, fade up to full.
            while (!ctrl.isPlaying) delay(50)
            for (step in 1..10) {
                ctrl.volume = step / 10f
                delay(30)
            }
            _playerState.value = PlayerState.PLAYING
        }
    }

    fun playShuffled(tracks: List<SearchResult>) {
        val shuffled = tracks.shuffled()
        shuffled.firstOrNull()?.let { play(it, shuffled) }
    }

    suspend fun getAudioUrl(videoId: String): String? = withContext(Dispatchers.IO) { fetchAudioUrl(videoId) }

    fun requestAudioFocus() {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.requestAudioFocus(AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).build())
    }

    /** Queues the [count] tracks after the current one on the controller, each once. */
    fun preloadNextSongs(count: Int) {
        val next = queue.drop(queue.indexOf(currentTrack.value) + 1).take(count)
        viewModelScope.launch {
            next.forEach { track -> nextAudioUrl(track)?.let { addPreloadedItem(controller, track, it) } }
        }
    }

    // ── Biblioteca ──────────────────────────────────────────────────────────

    fun setLibraryTab(index: Int) { libraryTab.value = index }
    fun openPlaylistDetail(playlist: UserPlaylist) { selectedPlaylist.value = playlist }
    fun closePlaylistDetail() { selectedPlaylist.value = null }

    fun addTrackToPlaylist(playlistId: String, track: SearchResult) {
        repo.addTrackToPlaylist(playlistId, SavedTrack(track.videoId, track.title, track.artist, track.thumbnailUrl))
        refreshLibrary()
    }

    fun removeTrackFromPlaylist(playlistId: String, videoId: String) {
        repo.removeTrackFromPlaylist(playlistId, videoId)
        refreshLibrary()
    }

    fun createPlaylist(name: String, coverUrl: String) {
        repo.createPlaylist(name, coverUrl)
        refreshLibrary()
    }

    fun saveTrack(track: SearchResult) {
        repo.saveTrack(track)
        refreshLibrary()
    }

    fun removeTrack(videoId: String) {
        repo.removeTrack(videoId)
        refreshLibrary()
    }

    fun toggleSaveAlbum(album: AlbumResult) {
        if (repo.isAlbumSaved(album.id)) repo.removeAlbum(album.id) else repo.saveAlbum(album)
        refreshLibrary()
    }

    fun toggleFollowArtist(artist: ArtistResult) {
        if (repo.isArtistFollowed(artist.name)) repo.unfollowArtist(artist.name) else repo.followArtist(artist)
        refreshLibrary()
    }

    /** Reads the library back from the repository, the open playlist included. */
    fun refreshLibrary() {
        userPlaylists.value = repo.getUserPlaylists()
        savedAlbums.value = repo.getSavedAlbums()
        followedArtists.value = repo.getFollowedArtists()
        selectedPlaylist.value = selectedPlaylist.value?.let { open -> userPlaylists.value.find { it.id == open.id } }
    }
}
