/*
 * No-argument callback that adds one fixed track to the playlist selected at call time.
 */
package com.talrito.spotitube

import androidx.compose.runtime.State

internal class AddTrackToSelectedPlaylist(
    private val selectedPlaylist: State<UserPlaylist?>,
    private val vm: PlayerViewModel,
    private val track: SearchResult
) : () -> Unit {
    override fun invoke() {
        // Does nothing while no playlist is selected.
        selectedPlaylist.value?.let { vm.addTrackToPlaylist(it.id, track) }
    }
}
