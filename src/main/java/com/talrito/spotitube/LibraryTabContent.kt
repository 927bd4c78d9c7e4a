/*
 * Renders the library tab: either the detail page of one open playlist or one of three sub-tabs
 * (playlists, saved albums, followed artists), chosen from the pair passed to Content. Data comes
 * in through constructor fields: three Compose State lists that are read during composition, one
 * plain list of other playlists, and two MutableState flags that only get switched on here. User
 * actions do not change local state. They call PlayerViewModel (play, shuffle, open or close
 * detail, remove, toggle save or follow) or start coroutines in the supplied scope. Opening a
 * playlist goes through vm.openPlaylistDetail, and the caller is expected to feed that playlist
 * back in as the pair's second value.
 */
package com.talrito.spotitube

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Album
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.LibraryMusic
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material.icons.filled.Shuffle
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The State-typed fields are read through .value inside Content, so a change to them recomposes
 * whatever read them. otherPlaylists is a plain val list, so a different list only shows up when a
 * new LibraryTabContent is built with it. The two MutableState flags are only ever set to true
 * here. Nothing in this class sets them back to false.
 */
class LibraryTabContent(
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
     * Extension on AnimatedContentScope so it can be called as the content lambda of an animated
     * container. The pair is (sub-tab index, open playlist or null). A non-null playlist always
     * wins over the index, because the detail branch returns early. Indexes other than 0, 1 and 2
     * match no when branch and draw nothing.
     */
    @Composable
    fun AnimatedContentScope.Content(tabAndPlaylist: Pair<Int, UserPlaylist?>) {
        val selectedSubTab = tabAndPlaylist.first
        val openPlaylist = tabAndPlaylist.second

        // Detail branch. Everything inside it reads the openPlaylist snapshot carried by the pair,
        // so edits made through vm only appear once a new pair with the updated playlist arrives.
        if (openPlaylist != null) {
            Column(Modifier
                .fillMaxWidth()
                .background(ArmoryColors.AbsoluteBlack)
                .padding(horizontal = 16.dp)
            ) {
                Row(Modifier.fillMaxWidth().padding(vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Back only calls vm.closePlaylistDetail. Leaving this view depends on the
                    // next pair arriving with a null playlist.
                    IconButton(onClick = { vm.closePlaylistDetail() }, modifier = Modifier.background(ArmoryColors.ObsidianSoft, CircleShape)) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = null, tint = ArmoryColors.GoldPrimary, modifier = Modifier.size(20.dp))
                    }
                    Spacer(Modifier.width(16.dp)); Text("Atrás", color = ArmoryColors.Champagne, fontFamily = premiumBodyFont)
                }
                Column(Modifier.fillMaxWidth()) {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
                        // Portada si existe, sino portada automática
                        if (openPlaylist.coverUrl.isNotBlank()) {
                            // The URL is only loaded when it has non-whitespace text. A blank or
                            // whitespace-only coverUrl goes to the generated cover instead.
                            val coverReq = ImageRequest.Builder(ctx).data(openPlaylist.coverUrl).crossfade(true).build()
                            AsyncImage(model = coverReq, contentDescription = null, modifier = Modifier.size(120.dp).clip(RoundedCornerShape(16.dp)).border(2.dp, ArmoryColors.GoldPrimary, RoundedCornerShape(16.dp)), contentScale = ContentScale.Crop)
                        } else {
                            // The fallback cover gets the same 120 dp size, clip and gold border
                            // as the image, so the header keeps the same layout either way.
                            AutoEmojiCover(openPlaylist.name, Modifier.size(120.dp).clip(RoundedCornerShape(16.dp)).border(2.dp, ArmoryColors.GoldPrimary, RoundedCornerShape(16.dp)))
                        }
                        Column {
                            Text(text = openPlaylist.name, color = ArmoryColors.GoldPrimary, fontSize = 26.sp, fontWeight = FontWeight.Bold, fontFamily = premiumTitleFont, lineHeight = 30.sp)
                            // The count is just tracks.size, so a playlist with 3 tracks shows "3
                            // canciones", and an empty one shows "0 canciones".
                            Text("${openPlaylist.tracks.size} canciones", color = ArmoryColors.TextMuted, fontSize = 14.sp, fontFamily = premiumBodyFont); Spacer(Modifier.height(8.dp))
                            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                                // The round play button maps every track to a SearchResult and
                                // starts at the first one. The queue is rebuilt from
                                // openPlaylist.tracks on each click, not cached.
                                Box(modifier = Modifier.size(44.dp).clip(CircleShape).background(GoldGradient).clickable {
                                    val q = openPlaylist.tracks.map { SearchResult(it.videoId, it.title, it.artist, it.thumbnailUrl) }
                                    // firstOrNull makes the button do nothing on an empty
                                    // playlist. Otherwise vm.play gets the first track plus the
                                    // full list as the queue.
                                    q.firstOrNull()?.let { vm.play(it, q) }
                                }, contentAlignment = Alignment.Center) { Icon(Icons.Filled.PlayArrow, contentDescription = null, tint = ArmoryColors.AbsoluteBlack) }
                                // Shuffle builds the same SearchResult queue and hands all of it
                                // to vm.playShuffled. Unlike the play button, it calls the view
                                // model even when the list is empty.
                                IconButton(onClick = { val q = openPlaylist.tracks.map { SearchResult(it.videoId, it.title, it.artist, it.thumbnailUrl) }; vm.playShuffled(q) }, modifier = Modifier.border(1.dp, ArmoryColors.Divider, CircleShape)) {
                                    Icon(Icons.Filled.Shuffle, contentDescription = null, tint = ArmoryColors.GoldPrimary)
                                }
                            }
                        }
                    }
                    Spacer(Modifier.height(20.dp))
                    // The only effect here is raising the shared add-track flag. The dialog itself
                    // and the reset of the flag live with whoever reads that flag.
                    OutlinedButton(onClick = { showAddTrackDialog.value = true }, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), border = BorderStroke(1.dp, ArmoryColors.GoldPrimary)) {
                        Icon(Icons.Filled.Add, contentDescription = null, tint = ArmoryColors.GoldPrimary); Spacer(Modifier.width(8.dp))
                        Text("Agregar Tema a la Playlist", color = ArmoryColors.GoldPrimary)
                    }
                    Spacer(Modifier.height(16.dp))
                    // One row per track, in list order. mapped is the row's own track converted
                    // with the same positional SearchResult fields (videoId, title, artist,
                    // thumbnailUrl) used by the play buttons.
                    openPlaylist.tracks.forEach { track ->
                        val mapped = SearchResult(track.videoId, track.title, track.artist, track.thumbnailUrl)
                        Column {
                            Row(modifier = Modifier
                                .fillMaxWidth()
                                .clickable { 
                                    // A tap passes the tapped track together with the whole
                                    // playlist as the queue. For a 10-track list, tapping the
                                    // fourth row sends track 4 and all 10 tracks.
                                    val q = openPlaylist.tracks.map { SearchResult(it.videoId, it.title, it.artist, it.thumbnailUrl) }
                                    vm.play(mapped, q) 
                                }
                                .padding(vertical = 12.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                                TrackThumbnail(mapped.thumbnailUrl, 50, 8)
                                Column(Modifier.weight(1f)) { Text(mapped.title, color = ArmoryColors.Champagne, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis); Text(mapped.artist, color = ArmoryColors.TextMuted, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis) }
                                // Delete is only offered on non-system playlists. It removes by
                                // playlist id and videoId, so if a videoId appears more than once,
                                // what gets removed is decided by vm.removeTrackFromPlaylist.
                                if (!openPlaylist.isSystem) { IconButton(onClick = { vm.removeTrackFromPlaylist(openPlaylist.id, track.videoId) }, modifier = Modifier.size(32.dp)) { Icon(Icons.Filled.Delete, contentDescription = null, tint = ArmoryColors.Error) } }
                            }
                            // Each track row is wrapped with its divider in a Column, so the
                            // divider sits directly under its own row.
                            HorizontalDivider(thickness = 0.5.dp, color = ArmoryColors.Divider.copy(0.5f))
                        }
                    }
                }
            }
            // Stops here so the sub-tab content below is never drawn under an open playlist.
            return
        }

        // Sub-tab index: 0 is playlists, 1 is saved albums, 2 is followed artists.
        when (selectedSubTab) {
            0 -> { // PLAYLISTS TAB
                Column(Modifier.fillMaxWidth()) {
                    // The header with the create button is drawn even with no other playlists, so
                    // the first one can be created.
                    // CABECERA
                    Row(Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp, bottom = 18.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        Text(text = "Tus Colecciones", color = ArmoryColors.Champagne, fontSize = 24.sp, fontWeight = FontWeight.Bold, fontFamily = premiumTitleFont)
                        // As with the add-track button, tapping only sets the create-playlist flag
                        // to true.
                        IconButton(onClick = { showCreatePlaylistDialog.value = true }, modifier = Modifier.size(44.dp).background(ArmoryColors.ObsidianSoft, CircleShape)) { Icon(Icons.Filled.Add, contentDescription = null, tint = ArmoryColors.GoldPrimary, modifier = Modifier.size(22.dp)) }
                    }

                    // Picks the first playlist in list order that is a system playlist or whose
                    // lowercased name contains "me gusta" or "liked". For example, "Liked Songs"
                    // becomes "liked songs" and matches, and so does "Mis ME GUSTA". With no
                    // match, neither the gold card nor the spacer after it is drawn.
                    val likedPlaylist = userPlaylists.value.find { it.isSystem || it.name.lowercase().contains("me gusta") || it.name.lowercase().contains("liked") }
                    
                    if (likedPlaylist != null) {
                        // FAVORITOS (TARJETA DORADA)
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 20.dp, vertical = 8.dp)
                                .height(110.dp)
                                .clip(RoundedCornerShape(20.dp))
                                .background(GoldGradient)
                                .clickable { vm.openPlaylistDetail(likedPlaylist) },
                            contentAlignment = Alignment.TopStart
                        ) {
                            // A 160 dp heart inside a 110 dp tall card, pushed 25 dp to the right.
                            // The card's clip, applied before its background, cuts it off, so it
                            // shows as a faint partial watermark at 8% alpha.
                            Icon(
                                Icons.Filled.Favorite, contentDescription = null, modifier = Modifier.size(160.dp).align(Alignment.CenterEnd).offset(x = 25.dp),
                                tint = Color.Black.copy(alpha = 0.08f)
                            )

                            Row(Modifier.fillMaxSize().padding(horizontal = 20.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                                // A fixed seed string is passed here instead of the playlist's
                                // name, so the card's generated cover does not depend on what the
                                // liked playlist is called.
                                AutoEmojiCover("FAVORITOS_SPECIAL_SEED", Modifier.size(60.dp).clip(RoundedCornerShape(16.dp)).border(2.dp, Color.Black.copy(alpha=0.1f), RoundedCornerShape(16.dp)))
                                Spacer(Modifier.width(16.dp))
                                Column(Modifier.weight(1f)) {
                                    // BADGE "FAVORITOS"
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        Icon(Icons.Filled.PushPin, contentDescription = null, modifier = Modifier.size(10.dp), tint = ArmoryColors.AbsoluteBlack)
                                        Spacer(Modifier.width(4.dp))
                                        Text("FAVORITOS", color = ArmoryColors.AbsoluteBlack, fontSize = 9.sp, fontWeight = FontWeight.Black, letterSpacing = 1.sp)
                                    }
                                    Text("Tus Me Gusta", color = ArmoryColors.AbsoluteBlack, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold, fontFamily = premiumTitleFont)
                                    // The count comes from the matched playlist, which is not
                                    // necessarily a system one, since a user playlist with a
                                    // matching name also qualifies.
                                    Text("${likedPlaylist.tracks.size} canciones", color = ArmoryColors.AbsoluteBlack.copy(alpha = 0.7f), fontSize = 12.sp, fontFamily = premiumBodyFont)
                                }
                                Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = ArmoryColors.AbsoluteBlack.copy(alpha = 0.4f))
                            }
                        }
                        Spacer(Modifier.height(20.dp))
                    }

                    // The hint depends only on otherPlaylists. A liked card can still appear above
                    // it when that list is empty.
                    if (otherPlaylists.isEmpty()) {
                        EmptyLibraryHint(Icons.Filled.LibraryMusic, "Nueva Aventura", "Tus listas de reproducción creadas aparecerán aquí.")
                    } else {
                        // REJILLA DE DOS COLUMNAS
                        Column(Modifier.padding(horizontal = 20.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                            // chunked(2) splits the list into rows of two. Five playlists give
                            // rows of sizes 2, 2 and 1, and each card takes weight 1 of its row.
                            otherPlaylists.chunked(2).forEach { pair ->
                                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.Top) {
                                    pair.forEach { pl ->
                                        Box(
                                            modifier = Modifier
                                                .weight(1f)
                                                .aspectRatio(0.95f)
                                                .clip(RoundedCornerShape(30.dp))
                                                .background(ArmoryColors.ObsidianSoft)
                                                .clickable { vm.openPlaylistDetail(pl) },
                                            contentAlignment = Alignment.TopStart
                                        ) {
                                            // Same non-blank test as the detail header. The cover
                                            // image or generated cover fills the card at 30%
                                            // alpha, so the name and count drawn on top stay
                                            // readable.
                                            if (pl.coverUrl.isNotBlank()) {
                                                val coverReq = ImageRequest.Builder(ctx).data(pl.coverUrl).crossfade(true).build()
                                                AsyncImage(model = coverReq, contentDescription = null, modifier = Modifier.fillMaxSize().alpha(0.3f), contentScale = ContentScale.Crop)
                                            } else {
                                                AutoEmojiCover(pl.name, Modifier.fillMaxSize().alpha(0.3f))
                                            }
                                            
                                            // NOMBRE Y NÚMERO DE TEMAS
                                            Column(Modifier.fillMaxSize().padding(18.dp), verticalArrangement = Arrangement.Bottom) {
                                                Icon(Icons.Filled.AutoAwesome, null, modifier = Modifier.size(18.dp).alpha(0.7f), tint = ArmoryColors.GoldDim)
                                                Spacer(Modifier.height(10.dp))
                                                Text(pl.name, color = ArmoryColors.Champagne, fontSize = 17.sp, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
                                                Text("${pl.tracks.size} temas", color = ArmoryColors.TextMuted, fontSize = 12.sp)
                                            }
                                        }
                                    }
                                    // A lone last card would otherwise stretch across the whole
                                    // row. The weighted spacer takes the second half, so odd
                                    // counts keep every card the same width, and aspectRatio 0.95
                                    // keeps their heights equal too.
                                    if (pair.size == 1) Spacer(Modifier.weight(1f))
                                }
                            }
                        }
                    }
                }
            }
            1 -> { // ALBUMES
                // The list is read through .value here, so saving or removing an album recomposes
                // this branch.
                if (savedAlbums.value.isEmpty()) {
                    EmptyLibraryHint(Icons.Filled.Album, "Sin álbumes", "Crea tu colección de álbumes exclusivos.")
                } else {
                    Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                        savedAlbums.value.forEach { album ->
                            Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).clickable {
                                // Playing an album is launched in the supplied scope rather than
                                // run during the click. A new PlayAlbumAction is built on each tap
                                // with the album, the repository and the view model.
                                scope.launch { PlayAlbumAction(album, repo, vm).playAlbum() }
                            }.padding(horizontal = 8.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                                TrackThumbnail(album.thumbnailUrl, 64, 12)
                                Column(Modifier.weight(1f)) {
                                    Text(album.title, color = ArmoryColors.Champagne, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = premiumTitleFont, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                    Text("Album · ${album.artist}", color = ArmoryColors.TextMuted, fontSize = 12.sp, fontFamily = premiumBodyFont)
                                }
                                // Builds an AlbumResult from the saved album's id, title, artist
                                // and thumbnail and passes it to vm.toggleSaveAlbum. Any effect on
                                // this list arrives through savedAlbums.
                                IconButton(onClick = { vm.toggleSaveAlbum(AlbumResult(album.id, album.title, album.artist, album.thumbnailUrl)) }, modifier = Modifier.size(32.dp)) {
                                    Icon(Icons.Filled.Clear, contentDescription = null, tint = ArmoryColors.TextMuted, modifier = Modifier.size(16.dp))
                                }
                            }
                            HorizontalDivider(thickness = 0.5.dp, color = ArmoryColors.Divider)
                        }
                    }
                }
            }
            2 -> { // ARTISTAS
                // Same pattern as albums: an empty-state hint when nothing is followed, otherwise
                // one clickable row per artist in list order.
                if (followedArtists.value.isEmpty()) {
                    EmptyLibraryHint(Icons.Filled.PersonAdd, "Sin artistas", "Sigue a tus artistas favoritos.")
                } else {
                    Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                        followedArtists.value.forEach { artist ->
                            Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).clickable {
                                // Plays the artist's songs from the first, as album rows play their album.
                                playFromFirst(scope, vm) { repo.getArtistTracks(artist.query) }
                            }.padding(horizontal = 8.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                                // Artist images use the composition's LocalContext, whereas the
                                // playlist covers above use the ctx field.
                                val localCtx = LocalContext.current
                                // The test here is isNotEmpty, not isNotBlank, so a
                                // whitespace-only URL is still handed to the image loader instead
                                // of falling back to the person icon.
                                if (artist.thumbnailUrl.isNotEmpty()) {
                                    AsyncImage(
                                        model = ImageRequest.Builder(localCtx).data(artist.thumbnailUrl).crossfade(true).build(),
                                        contentDescription = null,
                                        modifier = Modifier.size(60.dp).clip(CircleShape).border(1.dp, ArmoryColors.GoldDim, CircleShape),
                                        contentScale = ContentScale.Crop
                                    )
                                } else {
                                    Box(modifier = Modifier.size(60.dp).clip(CircleShape).background(ArmoryColors.ObsidianSoft).border(1.dp, ArmoryColors.GoldDim, CircleShape), contentAlignment = Alignment.Center) {
                                        Icon(Icons.Filled.Person, contentDescription = null, modifier = Modifier.size(32.dp), tint = ArmoryColors.GoldPrimary)
                                    }
                                }
                                Column(Modifier.weight(1f)) {
                                    Text(artist.name, color = ArmoryColors.Champagne, fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = premiumTitleFont)
                                    Text("Artista", color = ArmoryColors.TextMuted, fontSize = 12.sp, fontFamily = premiumBodyFont)
                                }
                                // The clear button sends vm.toggleFollowArtist an ArtistResult
                                // built from the followed artist's stored fields. The row
                                // disappears only when followedArtists changes.
                                IconButton(onClick = { vm.toggleFollowArtist(ArtistResult(artist.name, artist.name, artist.thumbnailUrl)) }, modifier = Modifier.size(32.dp)) {
                                    Icon(Icons.Filled.Clear, contentDescription = null, tint = ArmoryColors.TextMuted, modifier = Modifier.size(16.dp))
                                }
                            }
                            HorizontalDivider(thickness = 0.5.dp, color = ArmoryColors.Divider)
                        }
                    }
                }
            }
        }
    }

}
