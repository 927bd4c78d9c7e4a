/*
 * Searches the repository with the current add-track query and publishes the results.
 */
package com.talrito.spotitube

import androidx.compose.runtime.MutableState

internal class AddTrackSearch(
    private val repo: MusicRepository,
    private val addTrackQuery: MutableState<String>,
    private val addTrackResults: MutableState<List<SearchResult>>,
    private val addTrackLoading: MutableState<Boolean>
) {
    suspend fun search() {
        addTrackResults.value = repo.search(addTrackQuery.value).second
        // Not reached if the search throws, so loading then stays true.
        addTrackLoading.value = false
    }
}
