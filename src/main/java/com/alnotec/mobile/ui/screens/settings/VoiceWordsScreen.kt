/*
 * Lets the user set one custom word per voice command id. The stored words are copied once into a
 * snapshot state map, and that map is handed to VoiceWordsListBuilder as the list content. Save
 * writes a value for every id in VoiceWordKeys.all through SettingsRepository, then shows a
 * snackbar. The map is the only state that loading, the list and saving share, and it stays empty
 * until the first stored value arrives.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import app.settings.actions.VoiceWordsListBuilder
import com.alnotec.mobile.domain.repository.SettingsRepository
import com.alnotec.mobile.util.voice.VoiceWordKeys
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

/**
 * «Изменить слова команд (каз.)»: своё слово для каждой казахской команды. «Сохранить» пишет
 * слова в настройки, и голосовой разбор сразу слушает их вместо слов по умолчанию.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun voiceWordsScreen(onNavigateBack: () -> Unit, settingsRepository: SettingsRepository = koinInject()) {
    // Snapshot state map, so readers of an entry recompose when it changes; remember keeps the
    // edits across recompositions but not across a configuration change.
    val customByWordId = remember { mutableStateMapOf<String, String>() }
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // Only the first emission of voiceWords is taken, so stored words that change later are not
    // copied in while the screen is open; putAll overwrites matching ids and keeps the other
    // entries.
    LaunchedEffect(settingsRepository) { customByWordId.putAll(settingsRepository.voiceWords.first()) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Слова команд (каз.)") },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад")
                    }
                },
                actions = {
                    IconButton(onClick = {
                        scope.launch {
                            // Walks the fixed key list rather than the map: an id with no entry is
                            // written as an empty string, and map entries whose id is not in
                            // VoiceWordKeys.all are not written.
                            VoiceWordKeys.all.forEach { (id, _) ->
                                settingsRepository.setVoiceWord(id, customByWordId[id].orEmpty())
                            }
                            // Runs in the same coroutine, only after every setVoiceWord call has
                            // returned.
                            snackbarHostState.showSnackbar("Слова команд сохранены")
                        }
                    }) { Icon(Icons.Filled.Save, contentDescription = "Сохранить") }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding), content = VoiceWordsListBuilder(customByWordId, 0))
    }
}
