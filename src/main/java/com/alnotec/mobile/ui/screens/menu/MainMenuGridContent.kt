/*
 * Lays out the menu items as a two-column lazy grid. The grid sits inside a full-size column that
 * takes the caller's padding values and is painted with the theme background. The grid body is
 * built by MenuGridBuilder from the item list and the click callback.
 */
package com.alnotec.mobile.ui.screens.menu

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.menu.MenuGridBuilder

class MainMenuGridContent(
    private val items: List<MenuItem>,
    private val onItemClick: (String) -> Unit,
) {

    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(MaterialTheme.colorScheme.background),
            verticalArrangement = Arrangement.Top
        ) {

            // The 16dp outer padding is applied inside the caller's padding. The 14dp gaps apply
            // both between rows and between columns.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.fillMaxSize().padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                content = remember(items, onItemClick) { MenuGridBuilder(items, onItemClick) },
            )
        }
    }
}
