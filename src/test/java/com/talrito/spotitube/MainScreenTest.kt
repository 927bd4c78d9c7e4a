/*
 * UI tests of the whole app. Each test builds MainActivity through Robolectric and composes the
 * content the activity kept, then works it by visible texts and content descriptions. Library data
 * is seeded beforehand through a second MusicRepository on the same application context, and
 * afterwards the test reads the app's writes back through it. Playback is checked from the
 * "Reproduciendo <title>" lines that the MediaController logs, read through ShadowLog, and waits
 * go through waitUntil, which also runs the main looper.
 */
package com.talrito.spotitube

import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** The app as started: MainActivity's own content, composed by the desktop test rule. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @get:Rule val compose = createComposeRule()
    /**
     * Writes made here before start() are what the app shows, and reads made here afterwards see
     * what the app saved.
     */
    private val repo = MusicRepository(RuntimeEnvironment.getApplication())

    private fun start() {
        // setup() takes the activity through its creation, where setContent leaves the composition
        // on the activity. content!! fails if that never happened.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        compose.setContent { activity.content!!() }
    }
    private fun text(value: String) = compose.onNodeWithText(value)
    /**
     * Waits for idle so that recomposition after the click settles before the next lookup.
     */
    private fun click(value: String) = text(value).performClick().also { compose.waitForIdle() }
    /** The clickable controls level with a text, or [below] px under it, such as a row's icon buttons. */
    private fun buttonsBeside(value: String, below: Float = 0f): SemanticsNodeInteractionCollection {
        // The unmerged tree gives the label's own node rather than a merged clickable row. Its
        // siblings are then filtered to clickable nodes whose vertical centre falls in the label's
        // band, moved down by below. For example, a label spanning y 100..120 with below = 30
        // gives the band 130..150, so a button centred at y 140 is picked. onFirst and onLast
        // follow the order of the children.
        val label = compose.onNodeWithText(value, useUnmergedTree = true)
        val band = label.fetchSemanticsNode().boundsInRoot.translate(0f, below)
        return label.onParent().onChildren()
            .filter(hasClickAction() and SemanticsMatcher("level with '$value'") { it.boundsInRoot.center.y in band.top..band.bottom })
    }
    /**
     * This is a prefix match, so a title also matches any longer title that starts with it.
     */
    private fun waitForPlay(title: String) = waitUntil {
        ShadowLog.getLogsForTag("MediaController").any { it.msg.startsWith("Reproduciendo $title") }
    }

    @Test
    fun startsOnInicioAndTabsSwitch() {
        start()
        listOf("Inicio", "Buscar", "Biblioteca").forEach { text(it).assertExists() }
        click("Biblioteca")
        compose.onNode(hasText("Biblioteca") and isSelected()).assertExists()
        text("Mi Colección").assertExists()
        click("Álbumes")
        text("Sin álbumes").assertExists()
        click("Artistas")
        text("Sin artistas").assertExists()
        click("Playlists")
        text("Nueva Aventura").assertExists()
    }

    @Test
    fun playlistsAreCreatedFilledPlayedAndTrimmed() {
        repo.saveTrack(SearchResult("st13", "Domingo Gris", "Marea Blanca", ""))
        start()
        click("Biblioteca")
        click("Tus Me Gusta")
        text("Domingo Gris").assertExists()
        // Rows of the liked-songs view are expected to carry no clickable control level with the
        // song title.
        assertTrue(buttonsBeside("Domingo Gris").fetchSemanticsNodes().isEmpty())
        buttonsBeside("Atrás").onFirst().performClick()
        compose.waitForIdle()
        buttonsBeside("Tus Colecciones").onFirst().performClick()
        // Only the first text field, the name, is filled; the other field stays empty.
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("Ruta")
        click("Crear")
        click("Ruta")
        click("Agregar Tema a la Playlist")
        compose.onNode(hasSetTextAction()).performTextInput("flamenco")
        // "Buscar" also labels the bottom tab, which is selectable, so !isSelectable() singles out
        // the dialog's search button.
        compose.onNode(hasText("Buscar") and !isSelectable()).performClick()
        waitUntil { compose.onAllNodesWithText("Duende").fetchSemanticsNodes().isNotEmpty() }
        click("Duende")
        click("Alma Gitana")
        click("Listo")
        text("2 canciones").assertExists()
        // Duende was picked first, yet Alma Gitana (st14) is expected ahead of Duende (st16).
        assertEquals(listOf("st14", "st16"), repo.getUserPlaylists().first { it.name == "Ruta" }.tracks.map { it.videoId })

        // The buttons sit about 30 px under the "2 canciones" line; the first is expected to start
        // "Alma Gitana".
        buttonsBeside("2 canciones", below = 30f).onFirst().performClick()
        waitForPlay("Alma Gitana")
        val plays = ShadowLog.getLogsForTag("MediaController").size
        // Which track the last button starts is not checked; the test only waits for the log to
        // grow past the count taken before.
        buttonsBeside("2 canciones", below = 30f).onLast().performClick()
        waitUntil { ShadowLog.getLogsForTag("MediaController").size > plays }
        click("Duende")
        waitForPlay("Duende")
        // The first button on Duende's row is expected to remove it from the playlist, and the
        // count then reads "1 canciones".
        buttonsBeside("Duende").onFirst().performClick()
        compose.waitForIdle()
        text("1 canciones").assertExists()
        buttonsBeside("Atrás").onFirst().performClick()
        text("Tus Me Gusta").assertExists()
    }

    @Test
    fun savedAlbumsAndArtistsPlayAndLeave() {
        repo.saveAlbum(AlbumResult("OLAK5uy_rock01", "Tormenta", "Los Relámpagos", ""))
        repo.followArtist(ArtistResult("Kiko Bravo", "Kiko Bravo"))
        start()
        click("Biblioteca")
        click("Álbumes")
        click("Tormenta")
        waitForPlay("Tormenta Eléctrica")
        // The last clickable level with the album title is expected to remove the saved album,
        // leaving "Sin álbumes".
        buttonsBeside("Tormenta").onLast().performClick()
        compose.waitForIdle()
        text("Sin álbumes").assertExists()

        click("Artistas")
        click("Kiko Bravo")
        waitForPlay("Flow de Barrio")
        buttonsBeside("Kiko Bravo").onLast().performClick()
        compose.waitForIdle()
        text("Sin artistas").assertExists()
        assertTrue(repo.getSavedAlbums().isEmpty() && repo.getFollowedArtists().isEmpty())
    }

    @Test
    fun backgroundTakesThePlayingCoversColour() {
        repo.saveAlbum(AlbumResult("OLAK5uy_pop01", "Cristal", "Lucía Ferrer", ""))
        start()
        click("Biblioteca")
        click("Álbumes")
        val before = topPixel()
        click("Cristal")
        waitForPlay("Corazón de Cristal")
        // Each poll moves the compose clock 500 ms so the background can animate, until the top
        // pixel's red exceeds its green by more than 20. The pixel taken before playing must not
        // be reddish in that way.
        waitUntil { compose.mainClock.advanceTimeBy(500); topPixel().let { it.red > it.green + 20 } }
        assertTrue(before.red < before.green + 5)
    }

    @Test
    fun inicioPlaysCardsGenresAndRecents() {
        start()
        click("Top 50 España")
        waitForPlay("Corazón de Cristal")
        click("Flamenco")
        waitForPlay("Alma Gitana")
        compose.waitForIdle()
        // After the genre plays, "Alma Gitana" is expected above "Corazón de Cristal", the newest
        // recent first. onNodeWithText fails if either text appears more than once.
        val (first, second) = listOf("Alma Gitana", "Corazón de Cristal").map { text(it).fetchSemanticsNode().boundsInRoot.top }
        assertTrue(first < second)
        click("Corazón de Cristal")
        // Clicking the recent entry is expected to play the track a second time, giving two
        // matching log lines.
        waitUntil { ShadowLog.getLogsForTag("MediaController").count { it.msg.startsWith("Reproduciendo Corazón") } == 2 }
    }

    private fun search(query: String) {
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput(query)
        compose.onNode(hasSetTextAction()).performImeAction()
        compose.waitForIdle()
    }
    /**
     * Unlike onNodeWithText, this does not fail on zero or several matches.
     */
    private fun shown(value: String) = compose.onAllNodesWithText(value).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun buscarShowsEachFiltersKindAndPlaysRows() {
        start()
        click("Buscar")
        // Submitting the empty field is expected to show neither the no-results text nor any
        // artist "Seguir" button.
        compose.onNode(hasSetTextAction()).performImeAction()
        compose.waitForIdle()
        assertTrue(compose.onAllNodesWithText("Sin resultados", substring = true).fetchSemanticsNodes().isEmpty() && !shown("Seguir"))
        search("rock")
        waitUntil { shown("Tormenta Eléctrica") }
        assertTrue(shown("Seguir") && shown("Tormenta") && shown("Historias del Rock Español"))
        // Each filter chip maps to a text only that filter should show. "Carretera Perdida" is
        // left out of the hidden-text check, so that song may stay visible under other chips.
        val kinds = mapOf("Artistas" to "Seguir", "Canciones" to "Carretera Perdida", "Álbumes" to "Tormenta", "Podcasts" to "Historias del Rock Español")
        kinds.forEach { (chip, expected) ->
            compose.onNode(hasText(chip) and hasClickAction()).performClick()
            waitUntil { shown(expected) && kinds.values.filter { it != expected && it != "Carretera Perdida" }.none { shown(it) } }
        }
        compose.onNode(hasText("Canciones") and hasClickAction()).performClick()
        waitUntil { shown("Carretera Perdida") }
        click("Carretera Perdida")
        waitForPlay("Carretera Perdida")
        search("zzzz")
        waitUntil { shown("Sin resultados para «zzzz».") }
    }

    @Test
    fun likesFollowsAndSavedAlbumsReachTheLibrary() {
        start()
        click("Buscar")
        search("tormenta")
        waitUntil { shown("Tormenta Eléctrica") }
        // The first "Me gusta" button belongs to the first song result. After saving, the buttons
        // read "Quitar de Me gusta", "Siguiendo" and "Quitar álbum", as the second search below
        // expects.
        compose.onAllNodesWithContentDescription("Me gusta").onFirst().performClick()
        click("Seguir")
        compose.onNodeWithContentDescription("Guardar álbum").performClick()
        click("Biblioteca")
        text("1 canciones").assertExists()
        click("Álbumes")
        text("Tormenta").assertExists()
        click("Artistas")
        text("Los Relámpagos").assertExists()

        click("Buscar")
        search("tormenta")
        waitUntil { shown("Siguiendo") }
        compose.onAllNodesWithContentDescription("Quitar de Me gusta").onFirst().performClick()
        click("Siguiendo")
        compose.onNodeWithContentDescription("Quitar álbum").performClick()
        compose.waitForIdle()
        assertTrue(repo.getSavedTracks().isEmpty() && repo.getSavedAlbums().isEmpty() && repo.getFollowedArtists().isEmpty())
        click("Biblioteca")
        text("Sin artistas").assertExists()
    }

    /**
     * Colour of the root's pixel at x 200, y 2, the top edge the background test compares.
     */
    private fun topPixel() = java.awt.Color(compose.onRoot().captureToImage().toAwtImage().getRGB(200, 2))
}
