package com.alnotec.mobile.ui.components

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.alnotec.mobile.domain.repository.SettingsRepository
import com.alnotec.mobile.util.voice.VoiceController
import com.alnotec.mobile.util.voice.WakeWordManager
import com.alnotec.mobile.util.voice.rememberSpeechInput
import com.alnotec.mobile.util.voice.rememberVoiceTts
import org.koin.compose.koinInject

/**
 * Голосовое управление поверх всех экранов (его ставит VoiceCommandHost над содержимым):
 * - ответы голосом: TextToSpeech, пока в настройках включено «Озвучивать подтверждение»;
 * - долгое нажатие «Громкость +»: одна фраза системным распознавателем, она уходит в [VoiceController];
 * - кодовое слово «ассистент …»: [WakeWordManager] слушает, пока включено голосовое управление
 *   командами и есть доступ к микрофону;
 * - светящаяся рамка экрана, пока идёт прослушивание.
 * The frame only draws a border, so touches pass through to the screen below.
 */
@Composable
fun VoiceMicOverlay() {
    val voice: VoiceController = koinInject()
    val wakeWord: WakeWordManager = koinInject()
    val settings: SettingsRepository = koinInject()
    val context = LocalContext.current
    val commandsEnabled by settings.voiceCommandsEnabled.collectAsState(initial = false)
    val ttsEnabled by settings.voiceTtsEnabled.collectAsState(initial = false)
    val language by settings.voiceLanguage.collectAsState(initial = "auto")

    // Replies are in Russian unless the Kazakh language is chosen.
    val speak = rememberVoiceTts(if (language == "auto") "ru-RU" else language, ttsEnabled)
    DisposableEffect(voice, speak) {
        voice.speaker = speak
        onDispose { if (voice.speaker === speak) voice.speaker = null }
    }

    val input = rememberSpeechInput(language) { matches -> voice.onResults(matches) }
    LaunchedEffect(voice, input) {
        voice.listenRequests.collect { input.start() }
    }

    var micGranted by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED
        )
    }
    val micPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        micGranted = it
    }
    LaunchedEffect(commandsEnabled) {
        if (commandsEnabled && !micGranted) micPermission.launch(Manifest.permission.RECORD_AUDIO)
    }
    // The wake word gives up the microphone while a push-to-talk phrase is being recognised.
    LaunchedEffect(commandsEnabled, micGranted, input.isListening) {
        if (commandsEnabled && micGranted && !input.isListening) wakeWord.enable() else wakeWord.disable()
    }
    val wakeActive by wakeWord.active.collectAsState()

    AnimatedVisibility(visible = input.isListening || wakeActive, enter = fadeIn(), exit = fadeOut()) {
        val glow by rememberInfiniteTransition(label = "voiceGlow").animateFloat(
            initialValue = 0.35f,
            targetValue = 0.9f,
            animationSpec = infiniteRepeatable(tween(700), RepeatMode.Reverse),
            label = "voiceGlowAlpha",
        )
        Box(
            Modifier
                .fillMaxSize()
                .border(6.dp, MaterialTheme.colorScheme.primary.copy(alpha = glow))
        )
    }
}
