/*
 * Fills the menu grid with one cell per menu item, without keys or custom spans, using the items'
 * content type lambda and a composable wrapper around the item content.
 */
package app.ui.menu

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import com.alnotec.mobile.ui.screens.menu.MenuItem
import com.alnotec.mobile.ui.screens.menu.MenuItemContent
import com.alnotec.mobile.ui.screens.menu.MenuItemContentTypeLambda

/** Тело LazyVerticalGrid в MainMenuScreen. */
class MenuGridBuilder(
    val items: List<MenuItem>,
    val onClick: (String) -> Unit,
) : (LazyGridScope) -> Unit {
    override fun invoke(scope: LazyGridScope) {
        scope.items(
            count = items.size,
            key = null,
            span = null,
            contentType = MenuItemContentTypeLambda(items),
            itemContent = composableLambdaInstance(1229287273, true, MenuItemContent(items, onClick))
                as (@Composable LazyGridItemScope.(Int) -> Unit),
        )
    }
}
