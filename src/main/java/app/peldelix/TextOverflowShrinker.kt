package app.peldelix

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

// Shrinks the font by 1sp per layout pass while the text overflows, down to the given size
class TextOverflowShrinker(
    private val maxSize: TextUnit,
    private val fontSize: MutableState<TextUnit>,
    private val fitted: MutableState<Boolean>
) : (TextLayoutResult) -> Unit {

    /**
     * Each overflowing layout lowers the size by 1sp and causes a new layout. maxSize is the
     * floor. From 18sp with maxSize 12sp, at most 6 passes occur. fitted becomes true once the
     * text fits or the floor is reached.
     */
    override fun invoke(layout: TextLayoutResult) {
        val textLayoutResult = layout
        if (textLayoutResult.didOverflowWidth && fontSize.value.value > maxSize.value) {
            fontSize.value = (fontSize.value.value - 1f).sp
        } else {
            val bl = true
            fitted.value = bl
        }
    }

}
