/*
 * Fixed set of icon styles a playlist tile can show.
 */
package com.talrito.spotitube

enum class PlaylistIconType { VINYL, CROWN, GUITAR, NOTES, DIAMOND, FLAME }
