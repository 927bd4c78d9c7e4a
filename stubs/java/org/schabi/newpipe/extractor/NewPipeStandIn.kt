// Stand-in for NewPipe Extractor's YouTube service, which can't be had here: a small working
// replacement that answers searches, playlists and streams from the catalog data file shipped in
// stubs/resources/newpipe/catalog.json (or the file named by the system property
// "newpipe.catalog"; an unreadable catalog fails like an unreachable service).
package org.schabi.newpipe.extractor

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File
import java.io.IOException
import java.net.URL
import org.schabi.newpipe.extractor.playlist.PlaylistInfoItem
import org.schabi.newpipe.extractor.stream.AudioStream
import org.schabi.newpipe.extractor.stream.StreamInfoItem

class Image(val url: String)

abstract class InfoItem(val url: String, val name: String, val uploaderName: String?, val thumbnails: List<Image>) {
    internal var words: Set<String> = emptySet()
}

class InfoItemsPage(val items: List<InfoItem>)

object ServiceList {
    val YouTube = StreamingService()
}

private fun wordsOf(text: String) = text.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }

/** The catalog, read anew on each fetch as a service would answer anew. */
private class Catalog(val videos: List<StreamInfoItem>, val playlists: Map<String, Pair<PlaylistInfoItem, List<String>>>, val streams: Map<String, List<AudioStream>>) {
    companion object {
        fun load(): Catalog {
            val location = System.getProperty("newpipe.catalog")?.let { File(it).toURI().toURL() }
                ?: Catalog::class.java.getResource("/newpipe/catalog.json")
                ?: throw IOException("catálogo no disponible")
            val root = Gson().fromJson(location.readText(), JsonObject::class.java)
            fun <T : InfoItem> item(o: JsonObject, url: String, make: (String, String, String, List<Image>) -> T) =
                make(url, o["title"].asString, o["uploader"].asString, listOf(Image(URL(location, o["thumbnail"].asString).toString()))).apply {
                    words = (wordsOf(name) + wordsOf(uploaderName ?: "") + o.getAsJsonArray("tags").flatMap { wordsOf(it.asString) }).toSet()
                }
            val videos = root.getAsJsonArray("videos").map { it.asJsonObject }
            return Catalog(
                videos.map { v ->
                    item(v, "https://www.youtube.com/watch?v=${v["id"].asString}") { u, n, up, t -> StreamInfoItem(u, n, up, t, v["podcast"]?.asBoolean ?: false) }
                },
                root.getAsJsonArray("playlists").map { it.asJsonObject }.associate { p ->
                    p["id"].asString to Pair(
                        item(p, "https://www.youtube.com/playlist?list=${p["id"].asString}", ::PlaylistInfoItem),
                        p.getAsJsonArray("videos").map { it.asString })
                },
                videos.associate { v -> v["id"].asString to v.getAsJsonArray("streams").map { s -> s.asJsonObject.let { AudioStream(it["url"].asString, it["bitrate"].asInt) } } }
            )
        }
    }
}

class StreamingService {
    fun getSearchExtractor(query: String, contentFilters: List<String>, sortFilter: String) = SearchExtractor(query, contentFilters)
    fun getPlaylistExtractor(url: String) = PlaylistExtractor(url)
    fun getStreamExtractor(url: String) = StreamExtractor(url)
}

class SearchExtractor(private val query: String, private val contentFilters: List<String>) {
    lateinit var initialPage: InfoItemsPage

    /** Ranks by how many of the query's words an entry's title, uploader or tags hold. */
    fun fetchPage() {
        // Returns every match in one page, ordered by matched-word count with ties in catalog
        // order; entries matching no query word are dropped, and sortFilter is never read.
        val catalog = Catalog.load()
        val candidates = when {
            "music_albums" in contentFilters -> catalog.playlists.values.map { it.first }
            "music_songs" in contentFilters -> catalog.videos.filter { !it.isPodcast }
            else -> catalog.videos
        }
        val queryWords = wordsOf(query)
        initialPage = InfoItemsPage(candidates
            .map { item -> item to queryWords.count { it in item.words } }
            .filter { it.second > 0 }
            .sortedByDescending { it.second }
            .map { it.first })
    }
}

class PlaylistExtractor(private val url: String) {
    lateinit var initialPage: InfoItemsPage

    fun fetchPage() {
        val catalog = Catalog.load()
        val ids = catalog.playlists[url.substringAfter("list=", "")]?.second
            ?: throw IOException("Lista no encontrada: $url")
        initialPage = InfoItemsPage(ids.mapNotNull { id -> catalog.videos.find { it.url.endsWith("v=$id") } })
    }
}

class StreamExtractor(private val url: String) {
    /**
     * Null until fetchPage runs, whereas NewPipe's getAudioStreams throws if the page has not been
     * fetched.
     */
    var audioStreams: List<AudioStream>? = null
        private set

    fun fetchPage() {
        // An unknown id throws IOException here, where NewPipe reports unavailable content with an
        // ExtractionException subclass.
        audioStreams = Catalog.load().streams[url.substringAfter("v=", "")]
            ?: throw IOException("Vídeo no disponible: $url")
    }
}
