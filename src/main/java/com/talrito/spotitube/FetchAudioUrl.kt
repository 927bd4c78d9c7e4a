package com.talrito.spotitube

import android.util.Log
import org.schabi.newpipe.extractor.ServiceList

/**
 * Extrae el stream de audio con mayor bitrate para el [videoId] dado.
 * Devuelve la URL directa del audio o null si falla.
 */
fun fetchAudioUrl(videoId: String): String? {
    return try {
        val videoUrl = "https://www.youtube.com/watch?v=$videoId"
        val extractor = ServiceList.YouTube.getStreamExtractor(videoUrl)
        extractor.fetchPage()
        // Keeps only streams whose URL contains "https" and picks the highest average bitrate;
        // null if no stream remains.
        extractor.audioStreams
            ?.filter { it.content.contains("https") }
            ?.maxByOrNull { it.averageBitrate }
            ?.content
    } catch (e: Exception) {
        // Any extraction error is logged and turned into null, never thrown.
        Log.e("SPOTITUBE", "Extracción fallida: ${e.message}")
        null
    }
}
