/*
 * Draws three bottom-navigation items inside a row. The item whose index equals selectedTab is
 * drawn gold and bold. Taps report that item's index through onTabChange, and the caller keeps the
 * selection state.
 */
package com.talrito.spotitube

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LibraryMusic
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

class ArmoryBottomBarContent(
    private val selectedTab: Int,
    private val onTabChange: (Int) -> Unit
) {
    /**
     * Written as an invoke extension on RowScope, so a caller inside a row scope can call the
     * instance like a composable.
     */
    @Composable
    operator fun RowScope.invoke() {
        // Indices 0, 1 and 2 are compared with selectedTab and sent to onTabChange. Any other
        // selectedTab leaves every item unselected.
        listOf(
            Triple(0, Icons.Filled.Home,         "Inicio"),
            Triple(1, Icons.Filled.Search,       "Buscar"),
            Triple(2, Icons.Filled.LibraryMusic, "Biblioteca")
        ).forEach { (idx, icon, label) ->
            val selected = selectedTab == idx
            // With a transparent indicator, only the gold tint on the icon and label marks the
            // selection.
            NavigationBarItem(
                selected = selected,
                onClick = { onTabChange(idx) },
                icon = {
                    Icon(imageVector = icon, contentDescription = null,
                        tint = if (selected) ArmoryColors.GoldPrimary else ArmoryColors.TextMuted)
                },
                label = {
                    Text(text = label,
                        color = if (selected) ArmoryColors.GoldPrimary else ArmoryColors.TextMuted,
                        fontSize = 10.sp,
                        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal)
                },
                colors = NavigationBarItemDefaults.colors(indicatorColor = Color.Transparent)
            )
        }
    }
}
