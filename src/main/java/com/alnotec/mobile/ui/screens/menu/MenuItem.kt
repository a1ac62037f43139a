package com.alnotec.mobile.ui.screens.menu

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/** Плитка главного меню: значок, подпись, маршрут и цвета градиента. */
data class MenuItem(
    val icon: ImageVector,
    val title: String,
    val route: String,
    val colors: List<Color>,
)

/** Ячейка сетки меню (MenuGridBuilder): анимированная карточка, нажатие отдаёт маршрут. */
class MenuItemContent(
    private val items: List<MenuItem>,
    private val onClick: (String) -> Unit,
) : (LazyGridItemScope, Int, Composer, Int) -> Unit {
    private val content: @Composable LazyGridItemScope.(Int) -> Unit = { index ->
        val item = items[index]
        AnimatedMenuCard(item, index) { onClick(item.route) }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyGridItemScope, index: Int, composer: Composer, changed: Int) =
        (content as (LazyGridItemScope, Int, Composer, Int) -> Unit)(scope, index, composer, changed)
}

/** Тип ячейки для переиспользования: все плитки меню одного вида. */
class MenuItemContentTypeLambda(private val items: List<MenuItem>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = items[index]::class
}
