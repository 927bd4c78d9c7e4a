/*
 * Renders the library header inside a lazy list item, with a title, one filter chip per tab and a
 * divider. The highlighted chip is the one whose index equals the libraryTab state. Tapping a chip
 * asks the view model to set that index. Reading the state during composition makes the chips
 * recompose when it changes.
 */
package com.talrito.spotitube

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * vm receives tab changes, and libraryTab is only read here to decide which chip is highlighted.
 */
class LibraryContentItem(private val vm: PlayerViewModel, private val libraryTab: State<Int>) {
    @Composable
    fun LazyItemScope.Content() {
        Column(modifier = Modifier.padding(horizontal = 20.dp)) {
            Text("Mi Colección", color = ArmoryColors.GoldPrimary, fontSize = 24.sp, fontWeight = FontWeight.Bold, fontFamily = premiumTitleFont)
            Spacer(modifier = Modifier.height(16.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                val tabs = listOf("Playlists", "Álbumes", "Artistas")
                // The list position is the tab value: 0 is Playlists, 1 is Álbumes and 2 is
                // Artistas. Any libraryTab value outside 0..2 highlights no chip.
                tabs.forEachIndexed { index, tabName ->
                    val isSelected = libraryTab.value == index
                    FilterChip(
                        modifier = Modifier.weight(1f),
                        selected = isSelected,
                        onClick = remember(vm, index) { { vm.setLibraryTab(index) } },
                        label = {
                            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                                // Unspecified lets the unselected label keep the chip's default
                                // text color.
                                Text(tabName, color = if (isSelected) ArmoryColors.GoldBright else Color.Unspecified)
                            }
                        },
                        colors = FilterChipDefaults.filterChipColors(containerColor = Color.Transparent, selectedContainerColor = ArmoryColors.GoldPrimary),
                        border = FilterChipDefaults.filterChipBorder(enabled = true, selected = isSelected, borderColor = ArmoryColors.Divider, selectedBorderColor = ArmoryColors.GoldBright)
                    )
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            HorizontalDivider(color = ArmoryColors.Divider, thickness = 1.dp)
            Spacer(modifier = Modifier.height(16.dp))
        }
    }

}
