package com.talrito.spotitube

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.platform.Font

// Serif for titles, sans for body text; the font files ship with the app's resources.
val premiumTitleFont = FontFamily(Font("fonts/premium_title.ttf"))
val premiumBodyFont = FontFamily(Font("fonts/premium_body.ttf"))
