/*
 * Supplies the pieces of a lazy list where the user replaces voice command words: a header, a key
 * function, a content-type function and a row builder. All of them read the same words list of
 * (command id, default word) pairs by index, so they must all be given the same list. Edits go
 * into customByWordId, a snapshot map keyed by command id, and because it is snapshot state, rows
 * that read it recompose when it changes. commandNames turns an id into a readable label.
 */
package app.settings.actions

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Что делает команда каждого ключа VoiceWordKeys. */
private val commandNames = mapOf(
    "confirm" to "Подтвердить",
    "cancel" to "Отмена",
    "next" to "Следующий",
    "prev" to "Предыдущий",
    "first" to "Первый",
    "last" to "Последний",
    "set_reading" to "Показание (и число)",
    "save" to "Сохранить",
    "photo" to "Сделать фото",
    "send" to "Отправить",
    "sync" to "Обновить данные",
    "call" to "Позвонить абоненту",
    "search" to "Поиск (и что искать)",
    "clear_filter" to "Сбросить фильтр",
    "home" to "Главное меню",
    "back" to "Назад",
    "help" to "Справка",
    "time" to "Который час",
)

/** Заголовок списка слов. */
val VoiceWordsHeader: @Composable LazyItemScope.() -> Unit = {
    Text(
        "Своё слово заменяет казахское слово команды по умолчанию. Пустое поле возвращает слово по умолчанию.",
        Modifier.padding(16.dp),
        fontSize = 14.sp,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

/** Ключ строки: то, что selector берёт из пары (ключ команды). */
class VoiceWordsItemKeys(
    val selector: PairSelector,
    val words: List<Pair<String, String>>,
) : (Int) -> Any {
    /**
     * If selector returns null for a pair, the row's index becomes its key. Keys in a lazy list
     * must be unique, so two pairs that map to the same non-null value would clash.
     */
    override fun invoke(index: Int): Any = selector(words[index]) ?: index
}

/** Все строки одного вида. */
class VoiceWordsItemTypes(val words: List<Pair<String, String>>) : (Int) -> Any? {
    /**
     * Every index inside the list gets the same type "word", and an index outside it gets null
     * instead of throwing.
     */
    override fun invoke(index: Int): Any? = if (index in words.indices) "word" else null
}

/** Строка слова: команда, слово по умолчанию и поле своего слова (правка идёт в customByWordId). */
fun VoiceWordsItemContent(
    words: List<Pair<String, String>>,
    customByWordId: SnapshotStateMap<String, String>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val (id, word) = words[index]
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp)) {
        // An id missing from commandNames is shown as the raw id.
        Text(commandNames[id] ?: id, fontWeight = FontWeight.Bold, fontSize = 16.sp)
        // An id with no entry shows an empty field, and the placeholder then shows the default
        // word. Every keystroke writes the current text into the map, and a cleared field stores
        // an empty string under its id.
        OutlinedTextField(
            value = customByWordId[id] ?: "",
            onValueChange = { customByWordId[id] = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text(word) },
            supportingText = { Text("По умолчанию: «$word»") },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
        )
    }
}
