/*
 * Keeps the user's library (saved tracks, saved albums, followed artists, user playlists and a
 * recent-history list) as JSON strings in SharedPreferences, and fetches songs, albums, podcasts
 * and playlist contents from YouTube through the NewPipe extractor on the IO dispatcher. Each
 * change to one of the four library lists rewrites that whole list locally and then calls
 * pushToFirestore, which merges all four lists into the signed-in user's document in the "users"
 * collection. syncFromFirestore copies those fields back into preferences. Recent history stays
 * local only. The search methods catch every exception and return empty results, so callers see a
 * failure the same way as a search with no matches.
 */
package com.talrito.spotitube

import android.content.Context
import android.content.SharedPreferences
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.schabi.newpipe.extractor.ServiceList
import org.schabi.newpipe.extractor.playlist.PlaylistInfoItem
import org.schabi.newpipe.extractor.stream.StreamInfoItem

/**
 * Opens the "armory_library" and "MusicPlayerSession" preference files through the given Context,
 * and uses the default FirebaseFirestore and FirebaseAuth instances for remote sync.
 */
class MusicRepository(private val context: Context) {

    private val spotifyClientId = ""
    private val spotifyClientSecret = ""

    /**
     * Every library list and the history live under separate keys in this one file, which is what
     * clearLocalData empties.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("armory_library", Context.MODE_PRIVATE)
    private val gson = Gson()
    private val firestore = FirebaseFirestore.getInstance()
    private val auth = FirebaseAuth.getInstance()

    /**
     * Null when nobody is signed in, and then both syncFromFirestore and pushToFirestore return
     * without touching Firestore.
     */
    private fun getUserId(): String? = auth.currentUser?.uid

    /**
     * Only local copies are cleared; the user's Firestore document stays, so a later
     * syncFromFirestore restores the four library lists but not the history. apply writes
     * asynchronously.
     */
    fun clearLocalData() {
        prefs.edit().clear().apply()
        context.getSharedPreferences("MusicPlayerSession", Context.MODE_PRIVATE).edit().clear().apply()
    }

    suspend fun syncFromFirestore() {
        val uid = getUserId() ?: return
        try {
            // await suspends until the Firestore read finishes; a failed read throws into the
            // catch below, which only prints the stack trace and leaves preferences unchanged.
            val doc = firestore.collection("users").document(uid).get().await()
            if (doc.exists()) {
                val data = doc.data ?: return
                val editor = prefs.edit()
                // Each field present remotely replaces the local key, and fields missing remotely
                // leave the local value as it is. Gson turns the Firestore values, lists of maps,
                // back into the JSON text that the getters parse.
                data["saved_tracks"]?.let { editor.putString("saved_tracks", gson.toJson(it)) }
                data["saved_albums"]?.let { editor.putString("saved_albums", gson.toJson(it)) }
                data["followed_artists"]?.let { editor.putString("followed_artists", gson.toJson(it)) }
                data["user_playlists"]?.let { editor.putString("user_playlists", gson.toJson(it)) }
                editor.apply()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends all four lists, read fresh from preferences, not only the one that changed, so the
     * remote copy matches local state after every edit.
     */
    private fun pushToFirestore() {
        val uid = getUserId() ?: return
        val data = mapOf(
            "saved_tracks" to getSavedTracks(),
            "saved_albums" to getSavedAlbums(),
            "followed_artists" to getFollowedArtists(),
            "user_playlists" to getUserPlaylists()
        )
        // SetOptions.merge keeps other fields of the document. The returned task is not awaited,
        // so this returns before the write completes and its outcome is not seen here.
        firestore.collection("users").document(uid).set(data, SetOptions.merge())
    }

    // ─────────────────────────────────────────────
    //  BÚSQUEDA UNIFICADA (YouTube Principal)
    // ─────────────────────────────────────────────

    suspend fun searchAll(q: String): SearchAllResults {
        // The three searches run one after another, so the total time is their sum; each returns
        // empty on its own failure, so the other parts still come back.
        val (artists, tracks) = search(q)
        val albums = searchAlbums(q)
        val podcasts = searchPodcasts(q)
        return SearchAllResults(artists, tracks, albums, podcasts)
    }

    // ─────────────────────────────────────────────
    //  BÚSQUEDA (YouTube Music)
    // ─────────────────────────────────────────────

    suspend fun search(query: String): Pair<List<ArtistResult>, List<SearchResult>> =
        withContext(Dispatchers.IO) {
            try {
                val service = ServiceList.YouTube
                // The "music_songs" filter restricts results to YouTube Music songs. Only the
                // first page (initialPage) is read, with no further pages fetched.
                val searchExtractor = service.getSearchExtractor(query, listOf("music_songs"), "")
                searchExtractor.fetchPage()
                val tracks = searchExtractor.initialPage.items.filterIsInstance<StreamInfoItem>()
                val songs = tracks.map { item ->
                    val id = item.url.substringAfter("v=").substringBefore("&")
                    SearchResult(
                        videoId = id,
                        title = cleanTitle(item.name),
                        artist = item.uploaderName ?: "Unknown Artist",
                        thumbnailUrl = item.thumbnails?.lastOrNull()?.url ?: ""
                    )
                }
                // Artists come from the song results: songs are grouped by uploader name
                // lowercased and trimmed, so "Foo " and "foo" fall together. groupBy keeps
                // first-appearance order, and the first three groups are kept. For example,
                // uploaders A, B, a, C, D give A (two songs), B and C. Name and thumbnail come
                // from the first song of each group.
                val artists = songs
                    .groupBy { it.artist.lowercase().trim() }
                    .filter { it.value.isNotEmpty() }
                    .entries
                    .take(3)
                    .map { (_, group) ->
                        val representative = group.first()
                        ArtistResult(
                            query = representative.artist,
                            name = representative.artist,
                            thumbnailUrl = representative.thumbnailUrl
                        )
                    }
                Pair(artists, songs)
            } catch (e: Exception) {
                // Any failure, from network or parsing, gives two empty lists rather than an
                // exception.
                Pair(emptyList(), emptyList())
            }
        }

    suspend fun getPlaylistTracks(query: String): List<SearchResult> =
        withContext(Dispatchers.IO) {
            try {
                val service = ServiceList.YouTube
                // The query gets " top hits" appended, e.g. "rock" becomes "rock top hits", and a
                // missing uploader falls back to "YouTube Music".
                val searchExtractor = service.getSearchExtractor(query + " top hits", listOf("music_songs"), "")
                searchExtractor.fetchPage()
                searchExtractor.initialPage.items
                    .filterIsInstance<StreamInfoItem>()
                    .map { item ->
                        SearchResult(
                            videoId = item.url.substringAfter("v=").substringBefore("&"),
                            title = cleanTitle(item.name),
                            artist = item.uploaderName ?: "YouTube Music",
                            thumbnailUrl = item.thumbnails.lastOrNull()?.url ?: ""
                        )
                    }
            } catch (e: Exception) { emptyList() }
        }

    /**
     * A genre search is just getPlaylistTracks with the genre as the query.
     */
    suspend fun searchByGenre(genre: String): List<SearchResult> = getPlaylistTracks(genre)

    // ─────────────────────────────────────────────
    //  PODCASTS
    // ─────────────────────────────────────────────

    suspend fun searchPodcasts(query: String): List<SearchResult> =
        withContext(Dispatchers.IO) {
            try {
                val service = ServiceList.YouTube
                // No content filter is passed here, so this searches general YouTube for the query
                // plus " podcast", and every result is marked isPodcast.
                val searchExtractor = service.getSearchExtractor(query + " podcast", emptyList(), "")
                searchExtractor.fetchPage()
                searchExtractor.initialPage.items
                    .filterIsInstance<StreamInfoItem>()
                    .map { item ->
                        SearchResult(
                            videoId = item.url.substringAfter("v=").substringBefore("&"),
                            title = cleanTitle(item.name),
                            artist = item.uploaderName ?: "Unknown",
                            thumbnailUrl = item.thumbnails.lastOrNull()?.url ?: "",
                            isPodcast = true
                        )
                    }
            } catch (e: Exception) { emptyList() }
        }

    // ─────────────────────────────────────────────
    //  ÁLBUMES (YouTube Music)
    // ─────────────────────────────────────────────

    suspend fun searchAlbums(query: String): List<AlbumResult> =
        withContext(Dispatchers.IO) {
            try {
                val service = ServiceList.YouTube
                // Uses the "music_albums" filter and keeps only playlist items, at most the first
                // eight after mapping.
                val searchExtractor = service.getSearchExtractor(query, listOf("music_albums"), "")
                searchExtractor.fetchPage()
                searchExtractor.initialPage.items
                    .filterIsInstance<PlaylistInfoItem>()
                    .map { item ->
                        AlbumResult(
                            id = item.url.substringAfter("list="),
                            title = cleanAlbumTitle(item.name),
                            artist = item.uploaderName ?: "Unknown",
                            thumbnailUrl = item.thumbnails?.lastOrNull()?.url ?: "",
                            source = AlbumSource.YOUTUBE
                        )
                    }
                    .take(8)
            } catch (e: Exception) { emptyList() }
        }

    suspend fun getPlaylistTracksFromYouTube(playlistId: String): List<SearchResult> =
        withContext(Dispatchers.IO) {
            try {
                // Rebuilds the playlist URL from the id; only the first page of items is returned,
                // so a long playlist is cut off at that page.
                val playlistUrl = "https://www.youtube.com/playlist?list=$playlistId"
                val service = ServiceList.YouTube
                val extractor = service.getPlaylistExtractor(playlistUrl)
                extractor.fetchPage()
                extractor.initialPage.items
                    .filterIsInstance<StreamInfoItem>()
                    .map { item ->
                        SearchResult(
                            videoId = item.url.substringAfter("v=").substringBefore("&"),
                            title = cleanTitle(item.name),
                            artist = item.uploaderName ?: "Unknown Artist",
                            thumbnailUrl = item.thumbnails.lastOrNull()?.url ?: ""
                        )
                    }
            } catch (e: Exception) { emptyList() }
        }

    /**
     * Album tracks are the contents of the YouTube playlist whose id was stored when the album was
     * found.
     */
    suspend fun getAlbumTracks(album: AlbumResult): List<SearchResult> =
        getPlaylistTracksFromYouTube(album.id)

    suspend fun getArtistTracks(artistName: String): List<SearchResult> =
        withContext(Dispatchers.IO) {
            try {
                val service = ServiceList.YouTube
                // Searches the artist name plus " official songs"; a missing uploader falls back
                // to the name passed in.
                val searchExtractor = service.getSearchExtractor("$artistName official songs", listOf("music_songs"), "")
                searchExtractor.fetchPage()
                searchExtractor.initialPage.items
                    .filterIsInstance<StreamInfoItem>()
                    .map { item ->
                        SearchResult(
                            videoId = item.url.substringAfter("v=").substringBefore("&"),
                            title = cleanTitle(item.name),
                            artist = item.uploaderName ?: artistName,
                            thumbnailUrl = item.thumbnails.lastOrNull()?.url ?: ""
                        )
                    }
            } catch (e: Exception) { emptyList() }
        }

    // ─────────────────────────────────────────────
    //  CANCIONES GUARDADAS
    // ─────────────────────────────────────────────

    fun getSavedTracks(): List<SavedTrack> {
        // A missing key gives "[]" and so an empty list; the elvis after fromJson also covers the
        // stored text "null", which Gson parses to null.
        val json = prefs.getString("saved_tracks", "[]") ?: "[]"
        val type = object : TypeToken<List<SavedTrack>>() {}.type
        return gson.fromJson(json, type) ?: emptyList()
    }

    /**
     * Duplicates are detected by videoId, and the new track goes to the front, so the list is
     * newest first.
     */
    fun saveTrack(track: SearchResult) {
        val current = getSavedTracks().toMutableList()
        if (current.none { it.videoId == track.videoId }) {
            current.add(0, SavedTrack(track.videoId, track.title, track.artist, track.thumbnailUrl))
            prefs.edit().putString("saved_tracks", gson.toJson(current)).apply()
            // current.first() is the track just inserted at index 0. addTrackToPlaylist pushes to
            // Firestore on its own, and the push below runs again after it.
            addTrackToPlaylist(LIKED_PLAYLIST_ID, current.first())
            pushToFirestore()
        }
    }

    /**
     * Runs even when the id was never saved: it still rewrites the list, removes the id from the
     * liked playlist and pushes.
     */
    fun removeTrack(videoId: String) {
        val current = getSavedTracks().filter { it.videoId != videoId }
        prefs.edit().putString("saved_tracks", gson.toJson(current)).apply()
        removeTrackFromPlaylist(LIKED_PLAYLIST_ID, videoId)
        pushToFirestore()
    }

    fun isTrackSaved(videoId: String) = getSavedTracks().any { it.videoId == videoId }

    // ─────────────────────────────────────────────
    //  ÁLBUMES GUARDADOS
    // ─────────────────────────────────────────────

    fun getSavedAlbums(): List<SavedAlbum> {
        val json = prefs.getString("saved_albums", "[]") ?: "[]"
        val type = object : TypeToken<List<SavedAlbum>>() {}.type
        return gson.fromJson(json, type) ?: emptyList()
    }

    /**
     * Albums are matched by id, and a new one goes to the front; saving an album already saved
     * changes nothing and does not push.
     */
    fun saveAlbum(album: AlbumResult) {
        val current = getSavedAlbums().toMutableList()
        if (current.none { it.id == album.id }) {
            current.add(0, SavedAlbum(album.id, album.title, album.artist, album.thumbnailUrl))
            prefs.edit().putString("saved_albums", gson.toJson(current)).apply()
            pushToFirestore()
        }
    }

    /**
     * Removal writes and pushes whether or not the id was present.
     */
    fun removeAlbum(albumId: String) {
        val current = getSavedAlbums().filter { it.id != albumId }
        prefs.edit().putString("saved_albums", gson.toJson(current)).apply()
        pushToFirestore()
    }

    fun isAlbumSaved(albumId: String) = getSavedAlbums().any { it.id == albumId }

    // ─────────────────────────────────────────────
    //  ARTISTAS SEGUIDOS
    // ─────────────────────────────────────────────

    fun getFollowedArtists(): List<FollowedArtist> {
        val json = prefs.getString("followed_artists", "[]") ?: "[]"
        val type = object : TypeToken<List<FollowedArtist>>() {}.type
        return gson.fromJson(json, type) ?: emptyList()
    }

    /**
     * Names are compared ignoring case, so following "Foo" when "foo" is already followed does
     * nothing. The search query from ArtistResult is stored alongside the name.
     */
    fun followArtist(artist: ArtistResult) {
        val current = getFollowedArtists().toMutableList()
        if (current.none { it.name.equals(artist.name, ignoreCase = true) }) {
            current.add(0, FollowedArtist(artist.name, artist.query, artist.thumbnailUrl))
            prefs.edit().putString("followed_artists", gson.toJson(current)).apply()
            pushToFirestore()
        }
    }

    fun unfollowArtist(artistName: String) {
        // Drops every followed artist whose name matches ignoring case, not only the first.
        val current = getFollowedArtists().filter { !it.name.equals(artistName, ignoreCase = true) }
        prefs.edit().putString("followed_artists", gson.toJson(current)).apply()
        pushToFirestore()
    }

    fun isArtistFollowed(artistName: String) = getFollowedArtists().any { it.name.equals(artistName, ignoreCase = true) }

    // ─────────────────────────────────────────────
    //  PLAYLISTS DE USUARIO
    // ─────────────────────────────────────────────

    companion object {
        /**
         * Fixed id of the liked-songs playlist that saveTrack and removeTrack keep in step with
         * the saved tracks.
         */
        private const val LIKED_PLAYLIST_ID = "liked_songs_system_playlist"
    }

    /**
     * Parsed with org.json instead of Gson. optString gives "" for a missing field, array entries
     * that are not objects are skipped, and a missing "tracks" array gives an empty track list.
     */
    fun getUserPlaylists(): List<UserPlaylist> {
        val json = prefs.getString("user_playlists", "[]") ?: "[]"
        val current = mutableListOf<UserPlaylist>()
        try {
            val arr = JSONArray(json)
            for (i in 0 until arr.length()) {
                val obj = arr.optJSONObject(i) ?: continue
                val tracksArr = obj.optJSONArray("tracks") ?: JSONArray()
                val tracks = mutableListOf<SavedTrack>()
                for (j in 0 until tracksArr.length()) {
                    val t = tracksArr.optJSONObject(j) ?: continue
                    tracks.add(
                        SavedTrack(
                            videoId = t.optString("videoId"),
                            title = t.optString("title"),
                            artist = t.optString("artist"),
                            thumbnailUrl = t.optString("thumbnailUrl")
                        )
                    )
                }
                current.add(
                    UserPlaylist(
                        id = obj.optString("id"),
                        name = obj.optString("name"),
                        coverUrl = obj.optString("coverUrl"),
                        tracks = tracks,
                        isSystem = obj.optBoolean("isSystem", false)
                    )
                )
            }
        } catch (e: Exception) {
            // Malformed JSON: keep whatever was parsed so far
        }
        // When no liked playlist exists, one is built from the current saved tracks, placed first
        // and written back. So the first read after a fresh install or clearLocalData also writes
        // preferences, though it does not push.
        if (current.none { it.id == LIKED_PLAYLIST_ID }) {
            val savedTracks = getSavedTracks()
            val systemPlaylist = UserPlaylist(
                id = LIKED_PLAYLIST_ID,
                name = "Me gusta",
                coverUrl = "",
                tracks = savedTracks,
                isSystem = true
            )
            current.add(0, systemPlaylist)
            prefs.edit().putString("user_playlists", gson.toJson(current)).apply()
        }
        return current
    }

    /**
     * Both name and cover URL are trimmed. The id is "playlist_" followed by the current time in
     * milliseconds, and the new playlist goes to the front of the list.
     */
    fun createPlaylist(name: String, coverUrl: String): UserPlaylist {
        val playlists = getUserPlaylists().toMutableList()
        val newPlaylist = UserPlaylist(
            id = "playlist_${System.currentTimeMillis()}",
            name = name.trim(),
            coverUrl = coverUrl.trim()
        )
        playlists.add(0, newPlaylist)
        prefs.edit().putString("user_playlists", gson.toJson(playlists)).apply()
        pushToFirestore()
        return newPlaylist
    }

    /**
     * Returns without writing when the playlist id is unknown or the track's videoId is already in
     * it; otherwise the track is prepended and the whole list is saved and pushed.
     */
    fun addTrackToPlaylist(playlistId: String, track: SavedTrack) {
        val playlists = getUserPlaylists().toMutableList()
        val index = playlists.indexOfFirst { it.id == playlistId }
        if (index == -1) return
        val playlist = playlists[index]
        if (playlist.tracks.any { it.videoId == track.videoId }) return
        playlists[index] = playlist.copy(tracks = listOf(track) + playlist.tracks)
        prefs.edit().putString("user_playlists", gson.toJson(playlists)).apply()
        pushToFirestore()
    }

    /**
     * Writes and pushes even when no track matched, as long as the playlist exists.
     */
    fun removeTrackFromPlaylist(playlistId: String, videoId: String) {
        val playlists = getUserPlaylists().toMutableList()
        val index = playlists.indexOfFirst { it.id == playlistId }
        if (index == -1) return
        val playlist = playlists[index]
        playlists[index] = playlist.copy(tracks = playlist.tracks.filter { it.videoId != videoId })
        prefs.edit().putString("user_playlists", gson.toJson(playlists)).apply()
        pushToFirestore()
    }

    // ─────────────────────────────────────────────
    //  HISTORIAL HOGAR
    // ─────────────────────────────────────────────

    fun getRecentHistory(): List<SearchResult> {
        val json = prefs.getString("recent_history", "[]") ?: "[]"
        val type = object : TypeToken<List<SearchResult>>() {}.type
        return gson.fromJson(json, type) ?: emptyList()
    }

    /**
     * A replayed track is moved to the front rather than added twice, and only the 15 most recent
     * entries are kept. History is never pushed to Firestore.
     */
    fun addToHistory(track: SearchResult) {
        val current = getRecentHistory().toMutableList()
        current.removeAll { it.videoId == track.videoId }
        current.add(0, track)
        val trimmed = current.take(15)
        prefs.edit().putString("recent_history", gson.toJson(trimmed)).apply()
    }

    // ─────────────────────────────────────────────
    //  HELPERS
    // ─────────────────────────────────────────────

    private fun cleanTitle(title: String) = title
        .replace(Regex("\\(Official.*?\\)", RegexOption.IGNORE_CASE), "")
        .replace(Regex("\\[Official.*?\\]", RegexOption.IGNORE_CASE), "")
        .replace("- Topic", "")
        .trim()

    /**
     * Removes every square-bracketed segment non-greedily, e.g. "Album [Deluxe] [Live]" becomes
     * "Album". cleanTitle above removes only parts in parentheses or brackets that start with
     * "Official", plus the text "- Topic".
     */
    private fun cleanAlbumTitle(title: String) = title
        .replace(Regex("\\[.*?\\]"), "")
        .trim()
}
