/*
 * Defines shared brushes, four sample playlists, emoji and gradient lists, quick filter labels and
 * a full-screen backdrop composable. DynamicBackground gets a color for the thumbnail URL from
 * rememberDominantColor, animates toward it and paints it as a top gradient over solid black. An
 * empty URL fades the tint to transparent, leaving the black base and a faint obsidian band.
 */
package com.talrito.spotitube

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Top-level vals are initialized once when the file class loads, so every caller shares these
 * Brush and list instances.
 */
val GoldGradient = Brush.linearGradient(listOf(ArmoryColors.GoldBright, ArmoryColors.GoldPrimary, ArmoryColors.Bronze))
val GlassGoldBackground = Brush.verticalGradient(listOf(Color(0xCC0A0A0A), Color(0xE6000000)))
val ObsidianGradient = Brush.verticalGradient(listOf(ArmoryColors.ObsidianSoft, ArmoryColors.AbsoluteBlack, Color(0xFF050505)))

val samplePlaylists = listOf(
    PlaylistItem("top50es", "Top 50 España", "Los más virales hoy", listOf(ArmoryColors.GoldBright, ArmoryColors.GoldPrimary, ArmoryColors.GoldDim), PlaylistIconType.CROWN),
    PlaylistItem("hitses", "Éxitos España", "Lo que más suena", listOf(ArmoryColors.GoldPrimary, ArmoryColors.GoldDim, ArmoryColors.AbsoluteBlack), PlaylistIconType.FLAME),
    PlaylistItem("newes", "Novedades España", "Recién salido del horno", listOf(ArmoryColors.GoldDim, ArmoryColors.AbsoluteBlack, ArmoryColors.AbsoluteBlack), PlaylistIconType.GUITAR),
    PlaylistItem("urbanes", "Urbano Español", "Flow actual", listOf(ArmoryColors.Bronze, ArmoryColors.GoldDim, ArmoryColors.AbsoluteBlack), PlaylistIconType.VINYL)
)

val ArmoryPlaylistEmojis = listOf("🎵", "🎶", "🎧", "🎹", "🎸", "🎷", "🥁", "🎤", "🎼", "💿", "📀", "✨", "🔥", "👑", "💎")

val ArmoryPlaylistGradients = listOf(
    listOf(ArmoryColors.ObsidianSoft, ArmoryColors.AbsoluteBlack),
    listOf(ArmoryColors.GoldDim.copy(alpha = 0.4f), ArmoryColors.AbsoluteBlack),
    listOf(ArmoryColors.Bronze.copy(alpha = 0.3f), ArmoryColors.AbsoluteBlack),
    listOf(Color(0xFF1A1A1A), Color(0xFF050505))
)

val quickFilters = listOf("Top España", "Éxitos Hoy", "Urbano", "Pop Español", "Indie", "Flamenco", "Rock", "Relax")

// Dynamic background tinted by the thumbnail's dominant color
@Composable
fun DynamicBackground(thumbnailUrl: String) {
    val dominantColor = rememberDominantColor(thumbnailUrl)
    // The target color changes as soon as the URL changes, and the 2000 ms tween cross-fades from
    // the current color instead of jumping. For example, if rememberDominantColor returns opaque
    // red, the target is that red at 0.22 alpha.
    val animatedColor by animateColorAsState(
        targetValue = if (thumbnailUrl.isEmpty()) Color.Transparent
                      else dominantColor.copy(alpha = 0.22f),
        animationSpec = tween(2000),
        label = "bgDynamic"
    )

    // The modifiers paint in order: solid black first, then the gradient over it. The gradient
    // runs from the animated tint at y=0, through faint obsidian, to transparent at y=1200 px.
    // Below 1200 px the default clamp keeps it transparent, so black shows through.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(ArmoryColors.AbsoluteBlack)
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        animatedColor,
                        ArmoryColors.ObsidianSoft.copy(alpha = 0.3f),
                        Color.Transparent
                    ),
                    startY = 0f,
                    endY = 1200f
                )
            )
    )
}
