package com.talrito.spotitube

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import java.net.URL
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Image

/** Generated cover: the seed's hash picks the emoji and the gradient, so one name keeps one cover. */
@Composable
fun AutoEmojiCover(seed: String, modifier: Modifier = Modifier) {
    val hash = abs(seed.hashCode())
    Box(modifier.background(Brush.linearGradient(ArmoryPlaylistGradients[hash % ArmoryPlaylistGradients.size])), contentAlignment = Alignment.Center) {
        Text(ArmoryPlaylistEmojis[hash % ArmoryPlaylistEmojis.size], fontSize = 32.sp)
    }
}

/** Rounded thumbnail; a blank URL shows a plain obsidian square instead. */
@Composable
fun TrackThumbnail(url: String, sizeDp: Int, cornerDp: Int) {
    val shape = Modifier.size(sizeDp.dp).clip(RoundedCornerShape(cornerDp.dp)).background(ArmoryColors.ObsidianSoft)
    if (url.isNotBlank()) AsyncImage(model = url, contentDescription = null, modifier = shape, contentScale = ContentScale.Crop)
    else Box(shape)
}

@Composable
fun EmptyLibraryHint(icon: ImageVector, title: String, subtitle: String) {
    Column(Modifier.fillMaxWidth().padding(40.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Icon(icon, contentDescription = null, tint = ArmoryColors.GoldDim, modifier = Modifier.size(56.dp))
        Text(title, color = ArmoryColors.Champagne, fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = premiumTitleFont)
        Text(subtitle, color = ArmoryColors.TextMuted, fontSize = 13.sp, fontFamily = premiumBodyFont, textAlign = TextAlign.Center)
    }
}

/** The most frequent colour among the image's pixels; GoldDim until it loads, or if it can't. */
@Composable
fun rememberDominantColor(url: String): Color {
    val color by produceState(ArmoryColors.GoldDim, url) {
        value = withContext(Dispatchers.IO) {
            runCatching {
                val bitmap = Bitmap.makeFromImage(Image.makeFromEncoded(URL(url).readBytes()))
                val step = maxOf(1, minOf(bitmap.width, bitmap.height) / 32)
                val pixels = (0 until bitmap.height step step).flatMap { y -> (0 until bitmap.width step step).map { x -> bitmap.getColor(x, y) } }
                // Colours are counted in buckets of 16 per channel, so near shades count together.
                Color(pixels.groupBy { it and 0xFFF0F0F0.toInt() }.maxBy { it.value.size }.value.first())
            }.getOrNull() ?: ArmoryColors.GoldDim
        }
    }
    return color
}
