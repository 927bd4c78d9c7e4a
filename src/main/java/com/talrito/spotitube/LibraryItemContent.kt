/*
 * Draws the library section inside a lazy list item, cross-fading between views when the library
 * tab or the opened playlist changes. A LibraryTabContent built from the held dependencies draws
 * each state.
 */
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
     * Reading both States here subscribes this composable to them; pairs compare by equals, so a
     * change in either value starts a fade.
     */
    @Composable
    operator fun invoke(item: LazyItemScope) =
        AnimatedContent(
            targetState = Pair(libraryTab.value, selectedPlaylist.value),
            // Cross-fade whenever the tab or the opened playlist changes
            transitionSpec = remember { { fadeIn() togetherWith fadeOut() } },
            label = "LibraryTransition"
        ) { tabAndPlaylist ->
            with(LibraryTabContent(vm, ctx, showAddTrackDialog, otherPlaylists, showCreatePlaylistDialog, userPlaylists, savedAlbums, scope, repo, followedArtists)) {
                // Gets the pair captured for its own state, so the outgoing view keeps its old tab
                // and playlist while fading out.
                Content(tabAndPlaylist)
            }
        }
}
