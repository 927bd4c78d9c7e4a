package com.talrito.spotitube

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

/**
 * Renders the library area inside a lazy list item. Tab and playlist are read as State so a change
 * in either recomposes it.
 */
internal class LibraryItemContent(
    private val libraryTab: State<Int>,
    private val selectedPlaylist: State<UserPlaylist?>,
    private val vm: PlayerViewModel,
    private val ctx: Context,
    private val showAddTrackDialog: MutableState<Boolean>,
    private val otherPlaylists: List<UserPlaylist>,
    private val showCreatePlaylistDialog: MutableState<Boolean>,
    private val userPlaylists: State<List<UserPlaylist>>,
    private val savedAlbums: State<List<SavedAlbum>>,
    private val scope: CoroutineScope,
    private val repo: MusicRepository,
    private val followedArtists: State<List<FollowedArtist>>
) {
    /**
     * Keying the transition on the pair makes a change of tab and a change of opened playlist both
     * cross-fade.
     */
    @Composable
    operator fun invoke(item: LazyItemScope) =
        AnimatedContent(
            targetState = Pair(libraryTab.value, selectedPlaylist.value),
            // Cross-fade whenever the tab or the opened playlist changes
            transitionSpec = remember { { fadeIn() togetherWith fadeOut() } },
            label = "LibraryTransition"
        ) { (tab, selPlaylist) ->
            when {
                // An opened playlist takes priority over the tab, so the tab choice is ignored
                // until the playlist selection is cleared.
                selPlaylist != null -> PlaylistDetailScreen(
                    playlist = selPlaylist,
                    vm = vm,
                    onPlayTrack = { vm.play(it) },
                    onBack = {},
                    onAddTrack = {
                        showAddTrackDialog.value = true
                    },
                    onRemoveTrack = { track ->
                        vm.removeTrackFromPlaylist(selPlaylist.id, track)
                    },
                    onMoveTrack = { from, to ->
                        vm.reorderTrack(selPlaylist.id, from, to)
                    },
                    otherPlaylists = otherPlaylists,
                    onAddTrackToPlaylist = { track, target ->
                        if (target == LIKED_SONGS_ID) vm.likeTrack(ctx, track)
                        else vm.addTrackToPlaylist(target, track)
                    }
                )
                else -> when (tab) {
                    // Tabs are compared by enum ordinal, so reordering LibraryTab changes which
                    // screen each index shows.
                    LibraryTab.PLAYLISTS.ordinal  -> PlaylistsScreen(
                        userPlaylists  = userPlaylists.value,
                        likedTracks    = vm.likedTracks,
                        onSelect       = { vm.selectPlaylist(it) },
                        onDelete       = { vm.deletePlaylist(it) },
                        onCreatePlaylist = { showCreatePlaylistDialog.value = true },
                        currentTrack   = vm.currentTrack
                    )
                    LibraryTab.SAVED_ALBUMS.ordinal -> SavedAlbumsScreen(
                        savedAlbums = savedAlbums.value,
                        repo        = repo,
                        scope       = scope,
                        currentTrack = vm.currentTrack
                    )
                    LibraryTab.ARTISTS.ordinal -> ArtistsScreen(
                        artists      = followedArtists.value,
                        repo         = repo,
                        scope        = scope,
                        currentTrack = vm.currentTrack
                    )
                    else -> FullLibraryScreen(vm)
                }
            }
        }
}
