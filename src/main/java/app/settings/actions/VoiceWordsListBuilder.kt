/*
 * Either builds Compose list content or flips a flag, depending on kind. For kind 0 the
 * LazyListScope arrives as the argument. A single words list then feeds the item count, keys,
 * content types and item content, so their indexes line up.
 */
package app.settings.actions

import androidx.compose.runtime.MutableState
import com.alnotec.mobile.util.voice.VoiceWordKeys

/**
 * Kind 0 fills the voice-words `LazyColumn` with a header item and one item
 * per voice word; any other kind toggles the boolean [MutableState] it holds.
 */
class VoiceWordsListBuilder(
    val target: Any,
    val kind: Int,
) : Function1<Any?, Unit> {

    /**
     * Both target casts are to generic types whose type arguments cannot be checked at run time.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val customByWordId = target as androidx.compose.runtime.snapshots.SnapshotStateMap<String, String>
                val scope = value as androidx.compose.foundation.lazy.LazyListScope

                scope.item(content = VoiceWordsHeader)

                val words = VoiceWordKeys.all
                scope.items(
                    count = words.size,
                    key = VoiceWordsItemKeys(
                        selector = PairSelector(kind = 1),
                        words = words,
                    ),
                    contentType = VoiceWordsItemTypes(words),
                    itemContent = VoiceWordsItemContent(
                        words = words,
                        customByWordId = customByWordId,
                    ),
                )
            }
            else -> {
                val expandedSource = target as MutableState<Boolean>
                value as Boolean
                // The passed Boolean is only cast, and the stored value becomes the negation of
                // the current state rather than the argument.
                expandedSource.value = !expandedSource.value
            }
        }
    }
}
