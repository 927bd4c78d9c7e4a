package com.talrito.spotitube

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.LibraryAdd
import androidx.compose.material.icons.filled.LibraryAddCheck
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private val filterLabels = mapOf(
    SearchFilter.ALL to "Todo", SearchFilter.ARTISTS to "Artistas", SearchFilter.SONGS to "Canciones",
    SearchFilter.ALBUMS to "Álbumes", SearchFilter.PODCASTS to "Podcasts"
)

@Composable
fun SearchScreen(vm: PlayerViewModel, repo: MusicRepository, scope: CoroutineScope, modifier: Modifier) {
    var query by remember { mutableStateOf("") }
    var filter by remember { mutableStateOf(SearchFilter.ALL) }
    var results by remember { mutableStateOf<SearchAllResults?>(null) }
    var loading by remember { mutableStateOf(false) }
    // Collected so that the hearts, follow and save marks are read again after each change.
    vm.userPlaylists.collectAsState().value
    vm.savedAlbums.collectAsState().value
    vm.followedArtists.collectAsState().value

    fun submit() {
        val q = query.trim()
        if (q.isBlank()) return
        loading = true
        scope.launch {
            val none = emptyList<Nothing>()
            results = when (filter) {
                SearchFilter.ALL -> repo.searchAll(q)
                SearchFilter.ARTISTS -> SearchAllResults(repo.search(q).first, none, none, none)
                SearchFilter.SONGS -> SearchAllResults(none, repo.search(q).second, none, none)
                SearchFilter.ALBUMS -> SearchAllResults(none, none, repo.searchAlbums(q), none)
                SearchFilter.PODCASTS -> SearchAllResults(none, none, none, repo.searchPodcasts(q))
            }
            loading = false
        }
    }

    @Composable
    fun LikeButton(track: SearchResult) {
        val saved = repo.isTrackSaved(track.videoId)
        IconButton(onClick = { if (saved) vm.removeTrack(track.videoId) else vm.saveTrack(track) }) {
            Icon(if (saved) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder, contentDescription = if (saved) "Quitar de Me gusta" else "Me gusta", tint = ArmoryColors.GoldPrimary)
        }
    }

    Column(modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 20.dp)) {
        SectionTitle("Buscar")
        OutlinedTextField(
            query, { query = it }, Modifier.fillMaxWidth(), singleLine = true, colors = armoryFieldColors(),
            placeholder = { Text("Artistas, canciones o podcasts", color = ArmoryColors.TextMuted) },
            leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null, tint = ArmoryColors.GoldPrimary) },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { submit() })
        )
        Row(Modifier.horizontalScroll(rememberScrollState()).padding(vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            SearchFilter.entries.forEach { option ->
                FilterChip(
                    selected = filter == option,
                    onClick = { filter = option; submit() },
                    label = { Text(filterLabels.getValue(option), color = if (filter == option) ArmoryColors.AbsoluteBlack else ArmoryColors.Champagne) },
                    colors = FilterChipDefaults.filterChipColors(containerColor = ArmoryColors.CardBackground, selectedContainerColor = ArmoryColors.GoldPrimary)
                )
            }
        }
        if (loading) CircularProgressIndicator(color = ArmoryColors.GoldPrimary, modifier = Modifier.align(Alignment.CenterHorizontally))
        val found = results ?: return@Column
        if (found.artists.isEmpty() && found.tracks.isEmpty() && found.albums.isEmpty() && found.podcasts.isEmpty()) {
            Text("Sin resultados para «${query.trim()}».", color = ArmoryColors.TextMuted, fontFamily = premiumBodyFont, modifier = Modifier.padding(vertical = 16.dp))
        }
        @Composable
        fun Panel(title: String, shown: Boolean, content: @Composable () -> Unit) {
            if (!shown) return
            SectionTitle(title)
            Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(ObsidianGradient).padding(8.dp)) { content() }
        }
        Panel("Artistas", found.artists.isNotEmpty()) {
            found.artists.forEach { artist ->
                Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).clickable { playFromFirst(scope, vm) { repo.getArtistTracks(artist.query) } }.padding(8.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    TrackThumbnail(artist.thumbnailUrl, 48, 24)
                    Text(artist.name, color = ArmoryColors.Champagne, fontSize = 16.sp, fontFamily = premiumTitleFont, modifier = Modifier.weight(1f))
                    val followed = repo.isArtistFollowed(artist.name)
                    TextButton(onClick = { vm.toggleFollowArtist(artist) }) { Text(if (followed) "Siguiendo" else "Seguir", color = ArmoryColors.GoldPrimary) }
                }
            }
        }
        Panel("Canciones", found.tracks.isNotEmpty()) {
            found.tracks.forEach { track -> TrackRow(track, onClick = { vm.play(track, found.tracks) }) { LikeButton(track) } }
        }
        Panel("Álbumes", found.albums.isNotEmpty()) {
            found.albums.forEach { album ->
                Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).clickable { playFromFirst(scope, vm) { repo.getAlbumTracks(album) } }.padding(8.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    TrackThumbnail(album.thumbnailUrl, 48, 8)
                    Column(Modifier.weight(1f)) {
                        Text(album.title, color = ArmoryColors.Champagne, fontFamily = premiumTitleFont)
                        Text("Álbum · ${album.artist}", color = ArmoryColors.TextMuted, fontSize = 12.sp, fontFamily = premiumBodyFont)
                    }
                    val saved = repo.isAlbumSaved(album.id)
                    IconButton(onClick = { vm.toggleSaveAlbum(album) }) {
                        Icon(if (saved) Icons.Filled.LibraryAddCheck else Icons.Filled.LibraryAdd, contentDescription = if (saved) "Quitar álbum" else "Guardar álbum", tint = ArmoryColors.GoldPrimary)
                    }
                }
            }
        }
        Panel("Podcasts", found.podcasts.isNotEmpty()) {
            found.podcasts.forEach { track -> TrackRow(track, onClick = { vm.play(track, found.podcasts) }) { LikeButton(track) } }
        }
        Spacer(Modifier.height(24.dp))
    }
}
