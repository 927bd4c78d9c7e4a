package com.talrito.spotitube

import androidx.compose.ui.graphics.Color

/**
 * S.P.O.T.I.T.U.B.E. — Paleta Oficial
 * Diseño: Negro Absoluto + Oro. Lujo sin concesiones.
 *
 * Filosofía de color:
 *   - El negro absoluto (#0D0D0D) es el canvas. El silencio del espacio negativo.
 *   - El oro (#D4AF37) es el acento. Se usa con intención, no con generosidad.
 *   - El champán (#F7E7CE) es el texto principal. Elegante, nunca blanco puro.
 *   - La atenuación habla de jerarquía: el texto atenuado solo informa, nunca compite.
 */
object ArmoryColors {

    // ── Fondos — la capa más profunda ─────────────────────────────────────────
    val AbsoluteBlack    = Color(0xFF0D0D0D)   // Canvas principal — negro #0D0D0D
    /**
     * ObsidianSoft (0x1C) is lighter than CardBackground (0x16), so it reads as one step above a
     * resting card.
     */
    val ObsidianSoft     = Color(0xFF1C1C1C)   // Elevated surface — cards, sheet sections
    val CardBackground   = Color(0xFF161616)   // Superficie elevada — tarjetas en reposo
    /**
     * SurfaceBlack (0x11) sits between AbsoluteBlack (0x0D) and CardBackground (0x16), which gives
     * inputs a barely raised base.
     */
    val SurfaceBlack     = Color(0xFF111111)   // Inputs, secciones internas

    // ── Acento Oro ────────────────────────────────────────────────────────────
    val GoldPrimary      = Color(0xFFD4AF37)   // Gold Primary — botones, estados, ring
    val GoldBright       = Color(0xFFE5C158)   // Gold claro — brillos, highlights
    val GoldDim          = Color(0xFF8B7322)   // Gold atenuado — inactivo, hover
    val Champagne        = Color(0xFFF7E7CE)   // Texto principal — champán, nunca blanco puro
    val Bronze           = Color(0xFF8B4513)   // Bronce — acentos secundarios sutiles

    // ── Texto ─────────────────────────────────────────────────────────────────
    val TextPrimary      = Champagne
    val TextSecondary    = Color(0xFFAAA599)   // Gris cálido — notas, labels
    val TextMuted        = Color(0xFF6B6559)   // Información de apoyo

    // ── Superficies iridiscentes ──────────────────────────────────────────────
    val Divider          = Color(0x4DD4AF37)   // Oro al 30%
    /**
     * This is the same gold as GoldPrimary with alpha 0x80 (about 50%). Divider uses 0x4D (30%),
     * so borders stand out more than dividers.
     */
    val BorderGold       = Color(0x80D4AF37)   // Borde dorado sutil
    val Error            = Color(0xFFCF4A3C)   // Rojo lacre — borrar, errores

    // ── Glass backgrounds ─────────────────────────────────────────────────────
    fun glassBackground(alpha: Float = 0.7f) = AbsoluteBlack.copy(alpha = alpha)
}
