package app.filter.util

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The ComposeShapeHelpers members that screens call through the object's name (issue 10 owns
 * ComposeShapeHelpers; this holds only what the photo screen needs until that lands).
 */
object ComposeShapeHelpers {
    /** Vertical spacer of the given height in dp, as HeightSpacer. */
    @Composable
    fun addSpacer(height: Int, modifier: Modifier.Companion) {
        Spacer(modifier.height(height.dp))
    }
}
