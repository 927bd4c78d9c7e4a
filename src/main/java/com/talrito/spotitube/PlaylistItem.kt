/*
 * Display data for a playlist tile, with gradient colors and icon style.
 */
package com.talrito.spotitube

import androidx.compose.ui.graphics.Color

data class PlaylistItem(
    val id: String,
    val title: String,
    val subtitle: String,
    val gradientColors: List<Color>,
    val iconType: PlaylistIconType
)
