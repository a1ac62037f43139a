/*
 * Shows the onboarding slides one at a time from the slides list, with the current position held
 * in a remembered int state. Back and Next move that index. On the first page the left button is
 * Skip instead of Back, and on the last page the main button reads Start instead of Next. Both
 * Skip and Start run finish, which stores the completed flag through SettingsRepository and only
 * then calls onGetStarted. finish runs in a coroutine tied to this composition.
 */
package com.alnotec.mobile.ui.screens.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ListAlt
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material.icons.automirrored.filled.Login
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alnotec.mobile.domain.repository.SettingsRepository
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

/** Один экран обучения. */
data class OnboardingSlide(val title: String, val text: String, val icon: ImageVector)

/** Экраны обучения по порядку. */
@JvmField
val slides: List<OnboardingSlide> = listOf(
    OnboardingSlide(
        "Вход",
        "Войдите кодом контролёра и паролем. На одном телефоне можно держать несколько учётных записей.",
        Icons.AutoMirrored.Filled.Login,
    ),
    OnboardingSlide(
        "Ведомость",
        "Загрузите ведомость текущего периода, найдите абонента и введите показание прибора.",
        Icons.AutoMirrored.Filled.ListAlt,
    ),
    OnboardingSlide(
        "Фото и сканер",
        "Сфотографируйте прибор или считайте показание камерой.",
        Icons.Filled.CameraAlt,
    ),
    OnboardingSlide(
        "Голос",
        "Долгое нажатие «Громкость +» включает голосовые команды: «следующий», «показание» и число, «сохрани».",
        Icons.Filled.Mic,
    ),
    OnboardingSlide(
        "Отправка",
        "Отправьте показания и фото на сервер. Неотправленное не пропадёт: приложение напомнит о нём.",
        Icons.Filled.CloudUpload,
    ),
)

/**
 * Обучение: экраны [slides] по одному, «Далее» и «Назад»; «Начать работу» на последнем и
 * «Пропустить» запоминают, что обучение пройдено, и вызывают onGetStarted.
 */
@Composable
fun OnboardingScreen(onGetStarted: () -> Unit, settingsRepository: SettingsRepository = koinInject()) {
    /**
     * The page starts at 0 and survives recomposition; because it is remembered, not saved, a
     * recreated activity starts again from the first slide.
     */
    val page = remember { mutableIntStateOf(0) }
    val scope = rememberCoroutineScope()
    /**
     * onGetStarted is called only after setOnboardingCompleted returns, so the completed flag is
     * stored before the caller navigates away.
     */
    val finish: () -> Unit = {
        scope.launch {
            settingsRepository.setOnboardingCompleted(true)
            onGetStarted()
        }
    }
    /**
     * The index stays within 0..lastIndex: Back is offered only above 0, and Next increments only
     * when not on the last page, so this lookup never goes out of range.
     */
    val slide = slides[page.intValue]
    /**
     * With the five slides, last is true only on page 4.
     */
    val last = page.intValue == slides.lastIndex
    Scaffold { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            Icon(slide.icon, contentDescription = null, Modifier.size(96.dp), tint = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.height(24.dp))
            Text(slide.title, fontSize = 24.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            Spacer(Modifier.height(12.dp))
            Text(slide.text, fontSize = 16.sp, textAlign = TextAlign.Center)
            Spacer(Modifier.height(24.dp))
            // The counter is one-based: page 0 of five slides shows "1 из 5".
            Text("${page.intValue + 1} из ${slides.size}", color = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.height(24.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                // On the first page Skip takes Back's place, so the user can leave without
                // reaching the end.
                if (page.intValue > 0) {
                    TextButton(onClick = { page.intValue-- }) { Text("Назад") }
                } else {
                    TextButton(onClick = finish) { Text("Пропустить") }
                }
                // On the last page the same button finishes instead of advancing, which is what
                // keeps the page index from passing lastIndex.
                Button(onClick = { if (last) finish() else page.intValue++ }) {
                    Text(if (last) "Начать работу" else "Далее")
                }
            }
        }
    }
}
