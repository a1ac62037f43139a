/*
 * Draws one outlined button per voiceLanguages entry, in list order. VoiceLangRowContent draws
 * each label, bold when its code equals selectedLanguage, and a click passes that code to
 * onLanguageChange.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Языки распознавания: код настройки и подпись. */
private val voiceLanguages = listOf(
    "auto" to "Авто",
    "ru-RU" to "Русский",
    "kk-KZ" to "Қазақша",
)

/**
 * Выбор языка голосового ввода; выбранный вариант подписан жирным. Нажатие сообщает код языка.
 */
@Composable
fun voiceLangRow(selectedLanguage: String, onLanguageChange: (String) -> Unit) {
    // spacedBy puts 8 dp between buttons but none at the row's ends.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        voiceLanguages.forEach { (code, label) ->
            OutlinedButton(onClick = { onLanguageChange(code) }) {
                // The match is exact, so a selectedLanguage not in the list, such as "en-US",
                // leaves every label in normal weight.
                with(VoiceLangRowContent(label, code == selectedLanguage)) { Content() }
            }
        }
    }
}

private class VoiceLangRowContent(
    private val text: String,
    private val selected: Boolean,
) {
    /**
     * Content is a RowScope extension because OutlinedButton lays out its content in a row.
     */
    @Composable
    @Suppress("FunctionName")
    fun RowScope.Content() {
            Text(
                text       = text,
                fontSize   = 13.sp,
                fontWeight = if (selected) FontWeight.Bold
                else          FontWeight.Normal,
            )
    }
}
