/*
 * Runs MainActivity under Robolectric and Compose as account 1207 and exercises voice control and
 * messaging end to end against the shared StandInServer. The order-0 TestWatcher prepares the
 * device before the compose rule launches the activity: test WorkManager, active account,
 * microphone permission, a resolvable recognition service, and voice settings chosen per test
 * method. say simulates holding VOLUME_UP, waits for a new recogniser session, then feeds the
 * phrase to the latest ShadowSpeechRecognizer. spoken reads back the last text sent to
 * text-to-speech. The wake-word test skips the volume key and feeds phrases through
 * SpeechService.hear.
 */
package com.alnotec.mobile.ui.screens.voice

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import android.view.KeyEvent
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.alnotec.mobile.MainActivity
import com.alnotec.mobile.data.local.entity.HistoryEntity
import com.alnotec.mobile.domain.repository.MessagingRepository
import com.alnotec.mobile.domain.repository.SettingsRepository
import com.alnotec.mobile.testing.StandInServer
import com.alnotec.mobile.testing.openLoadedSubscriberList
import com.alnotec.mobile.testing.signInAs1207
import com.alnotec.mobile.testing.waitForText
import com.alnotec.mobile.util.MultiUserStore
import com.alnotec.mobile.util.voice.VoiceCommand
import com.alnotec.mobile.util.voice.VoiceCommandParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestWatcher
import org.junit.runner.Description
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowTextToSpeech
import org.vosk.android.SpeechService

/**
 * Voice control (job 21) and messaging (job 24) from the app's start against the stand-in. Speech comes
 * through the system recogniser (Robolectric's shadow hands it the phrase), replies go out through
 * Robolectric's text-to-speech shadow.
 */
@RunWith(RobolectricTestRunner::class)
class VoiceJobsTest {
    /**
     * Before the app starts: a recognition service and the microphone; voice commands (except for the wake word's
     * test, which switches them on in Settings) and spoken replies on.
     */
    @get:Rule(order = 0) val device = object : TestWatcher() {
        // starting runs before the order-1 compose rule creates the activity, so the app sees all
        // of this at launch.
        override fun starting(test: Description) {
            val context = ApplicationProvider.getApplicationContext<Context>()
            WorkManagerTestInitHelper.initializeTestWorkManager(context)
            MultiUserStore(context).setActiveFsbdvcode("1207")
            // Granted up front, since Robolectric denies runtime permissions a test has not
            // granted.
            shadowOf(context as Application).grantPermissions(Manifest.permission.RECORD_AUDIO)
            // Registering a service for RecognitionService.SERVICE_INTERFACE makes a package
            // manager query for recognition services find one. The package and class names only
            // have to be consistent with each other.
            val service = ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = "speech"; name = "speech.Service" } }
            shadowOf(context.packageManager).addResolveInfoForIntent(Intent(RecognitionService.SERVICE_INTERFACE), service)
            // GlobalContext.get() needs Koin to be running already. Here it is started with the
            // application, before the activity launches.
            val settings = GlobalContext.get().get<SettingsRepository>()
            // Only the wake-word test starts with voice commands off, so it can turn them on
            // through the Settings screen. The method name is compared as a plain string, so
            // renaming that test changes which branch it gets.
            runBlocking { settings.setVoiceCommandsEnabled(test.methodName != "wakeWordOnceSwitchedOnInSettings"); settings.setVoiceTtsEnabled(true) }
        }
    }

    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    companion object {
        @BeforeClass @JvmStatic fun server() { StandInServer.shared }
    }

    @After fun tearDown() = stopKoin()

    private fun waitFor(text: String) = compose.waitForText(text)

    private fun signIn() {
        // Signs in before the TextToSpeech callback below, which is then delivered to the newest
        // instance.
        compose.signInAs1207()
        // The speech engine reports ready.
        compose.runOnUiThread {
            // Calls the last TextToSpeech instance's init listener with SUCCESS on the UI thread,
            // so the app treats the engine as ready to speak.
            shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
        }
    }

    /** Holds VOLUME_UP as the framework reports a long press, then the recogniser hears [phrase]. */
    private fun say(phrase: String) {
        // Records the latest recogniser's last intent first, so the wait below can tell a new
        // listening session from one left by an earlier call.
        val before = ShadowSpeechRecognizer.getLatestSpeechRecognizer()?.let { shadowOf(it).lastRecognizerIntent }
        val down = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)
        compose.runOnUiThread {
            // Down, long press, then up is the order the framework reports a held key in; all
            // three run on the UI thread as real key events would.
            compose.activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, down)
            compose.activity.onKeyLongPress(KeyEvent.KEYCODE_VOLUME_UP, down)
            compose.activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP))
        }
        compose.waitUntil(5_000) {
            // Uses an identity comparison (!==) because a new session may carry an equal intent;
            // only a new intent object counts as a new session.
            ShadowSpeechRecognizer.getLatestSpeechRecognizer()?.let { shadowOf(it).lastRecognizerIntent }.let { it != null && it !== before }
        }
        compose.runOnUiThread {
            // Delivers the phrase as the only recognition result through triggerOnResults, on the
            // UI thread where recogniser callbacks arrive.
            shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(
                Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(phrase)) })
        }
    }

    /**
     * orEmpty turns a missing spoken text into an empty string, so the polling checks can compare
     * it without null handling.
     */
    private fun spoken(): String = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText.orEmpty()

    @Test fun volumeKeyListensNavigatesAndAnswersAloud() {
        signIn()
        say("открой сообщения")
        waitFor("Нет контактов")
        say("который час")
        // Only the prefix of the time reply is checked, because the time itself varies.
        compose.waitUntil(5_000) { spoken().startsWith("Сейчас ") }
        say("домой")
        waitFor("Население")
    }

    /** In the subscriber list, «позвони» asks to call the selected subscriber and «да» opens the dialer with their number. */
    @Test fun callingTheSelectedSubscriberDialsTheirNumber() {
        signIn()
        compose.openLoadedSubscriberList()
        // The list is lazy, so it is scrolled by its test tag until the row exists before clicking
        // it.
        compose.onNodeWithTag("peldelix_list").performScrollToNode(hasText("Морозова Елена Викторовна"))
        compose.onNodeWithText("Морозова Елена Викторовна").performClick()
        // Moves the Compose test clock forward half a second, so delayed UI work after the
        // selection runs before the command.
        compose.mainClock.advanceTimeBy(500)
        say("позвони")
        waitFor("Звонок")
        say("да")
        var dial: Intent? = null
        // nextStartedActivity hands out started intents one at a time, so the polling skips
        // earlier starts until a dial intent appears; dial keeps the last one read.
        compose.waitUntil(5_000) { dial = shadowOf(compose.activity.application).nextStartedActivity; dial?.action == Intent.ACTION_DIAL }
        assertEquals("tel:+7 702 655 09 31", dial!!.data.toString())
    }

    @Test fun messagingAddsOpensHistoryAndDeletesContact() {
        signIn()
        // Stored before the contact exists. The history opened later from the contact created with
        // ЛС 5001 is expected to show this entry.
        runBlocking {
            GlobalContext.get().get<MessagingRepository>()
                .addHistory(HistoryEntity(conscode = 5001, context = "Показания приняты", typeSending = "sms", mobile = "87015550101", ddate = 1L))
        }
        say("открой сообщения")
        waitFor("Нет контактов")
        // useUnmergedTree finds the text even when a clickable parent merges its children's
        // semantics.
        compose.onNodeWithText("Новый", useUnmergedTree = true).performClick()
        waitFor("Данные контакта")
        // Fields are found by their label text and their contents replaced.
        compose.onNodeWithText("ЛС").performTextReplacement("5001")
        compose.onNodeWithText("ФИО").performTextReplacement("Иванов И.И.")
        compose.onNodeWithText("Телефон").performTextReplacement("87015550101")
        compose.onNodeWithText("Сохранить").performScrollTo().performClick()
        waitFor("ЛС 5001 · 87015550101")
        // Several contacts could have a History button; index 0 takes the first, which here
        // belongs to the only contact.
        compose.onAllNodesWithContentDescription("История")[0].performClick()
        waitFor("Показания приняты")
        // More than one node can read Сообщения. hasClickAction limits the matches to clickable
        // nodes, and the first of those is used.
        compose.onAllNodes(hasText("Сообщения") and hasClickAction())[0].performClick()
        compose.onNode(hasContentDescription("Удалить")).performClick()
        waitFor("Нет контактов")
        compose.onNodeWithText("Шаблоны").performClick()
        waitFor("Нет шаблонов")
    }

    /**
     * Voice commands switched on in Settings: the wake word's model comes from the stand-in and its session listens;
     * a command in the wake phrase or in the next one opens its screen, a phrase without the wake word does nothing.
     */
    @Test fun wakeWordOnceSwitchedOnInSettings() {
        signIn()
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Настройки"))
        compose.onNodeWithText("Настройки").performClick()
        waitFor("Ввод показаний")
        compose.onNodeWithText("Ввод показаний").performScrollTo().performClick()
        // Turning on the switch starts the wake-word session. The status line below appears once
        // it is listening, which depends on the model coming from StandInServer.
        compose.onNodeWithText("Голосовое управление командами").performScrollTo().performClick()
        waitFor("Слушаю: скажите «ассистент …»")
        assertTrue(SpeechService.hear("ассистент открой журнал"))
        waitFor("Событий нет")
        SpeechService.hear("ассистент")
        SpeechService.hear("открой настройки")
        waitFor("Сервер и данные")
        // The capture opened by the wake word alone was used by the previous command. This bare
        // command must be ignored, and waitForIdle lets any navigation finish before the absence
        // is asserted.
        SpeechService.hear("открой журнал")
        compose.waitForIdle()
        compose.onNodeWithText("Событий нет").assertDoesNotExist()
        // A wake phrase with its command ends a capture that the wake phrase alone began.
        SpeechService.hear("ассистент")
        SpeechService.hear("ассистент открой журнал")
        waitFor("Событий нет")
        // The combined phrase closed the capture, so this bare command must not open Settings.
        SpeechService.hear("открой настройки")
        compose.waitForIdle()
        compose.onNodeWithText("Сервер и данные").assertDoesNotExist()
    }

    /** Phrases with numbers on the device; what it doesn't know goes to voice/interpret only when cloud AI is on. */
    @Test fun parserNumbersAndCloudFallback() {
        // Parsing runs on the device and needs no sign-in. Number words, genitive forms and Kazakh
        // numerals all reduce to the same integers.
        assertEquals(VoiceCommand.SetReading(1534), VoiceCommandParser.parse("показание тысяча пятьсот тридцать четыре"))
        // Digit groups separated by a space are joined, so "1 534" gives 1534.
        assertEquals(VoiceCommand.SetReading(1534), VoiceCommandParser.parse("1 534"))
        assertEquals(VoiceCommand.PaidOver(5000), VoiceCommandParser.parse("оплатили больше пяти тысяч"))
        assertEquals(VoiceCommand.PaidOver(40000), VoiceCommandParser.parse("оплатили больше сорока тысяч"))
        assertEquals(VoiceCommand.DebtEquals(300), VoiceCommandParser.parse("долг равен триста"))
        assertEquals(VoiceCommand.SetReading(1200), VoiceCommandParser.parse("бір мың екі жүз"))
        assertEquals(VoiceCommand.SearchHouse("12"), VoiceCommandParser.parse("дом 12"))
        // null marks a phrase the device does not know. The rest of the test sends this phrase
        // through the app and checks the outcome in each online mode.
        assertEquals(null, VoiceCommandParser.parse("зайди в чат"))

        // With online mode off, the unknown phrase only gets the spoken rejection. With it on, the
        // same phrase goes to voice/interpret and opens messaging.
        runBlocking { GlobalContext.get().get<SettingsRepository>().setOnlineMode(false) }
        signIn()
        say("зайди в чат")
        compose.waitUntil(5_000) { spoken() == "Команда не распознана" }
        runBlocking { GlobalContext.get().get<SettingsRepository>().setOnlineMode(true) }
        say("зайди в чат")
        waitFor("Нет контактов")
        // Шаблоны is a tab of the messaging screen, which confirms the phrase led there.
        assertTrue(compose.onAllNodes(hasText("Шаблоны")).fetchSemanticsNodes().isNotEmpty())
    }
}
