/*
 * Drives MainActivity under Robolectric from sign-in into the settings screen. The rule at order 0
 * prepares the test WorkManager and the active user before the compose rule launches the activity.
 * Helpers scroll to sections and rows, wait for them and click. Stored values are read back
 * through a new SettingsRepositoryImpl, and help pages are checked by the URL last loaded into the
 * first WebView found in the activity's view tree.
 */
package com.alnotec.mobile.ui.screens.settings

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.alnotec.mobile.MainActivity
import com.alnotec.mobile.data.repository.SettingsRepositoryImpl
import com.alnotec.mobile.testing.StandInServer
import com.alnotec.mobile.util.MultiUserStore
import com.alnotec.mobile.util.voice.VoiceCommand
import com.alnotec.mobile.util.voice.VoiceCommandParser
import com.alnotec.mobile.testing.signInAs1207
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * From the app's start against the stand-in, inspector 1207 signs in, taps «Настройки» and uses
 * the settings (job 19), the voice command words (20), help (25), the tutorial (26) and about (27).
 * What a job stores is read back through a new SettingsRepositoryImpl, as after a restart.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    @get:Rule(order = 0) val device = object : ExternalResource() {
        override fun before() {
            val context = ApplicationProvider.getApplicationContext<Context>()
            WorkManagerTestInitHelper.initializeTestWorkManager(context)
            MultiUserStore(context).setActiveFsbdvcode("1207")
        }
    }

    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    companion object {
        // Reading StandInServer.shared only forces its start before any test in the class.
        @BeforeClass @JvmStatic fun server() { StandInServer.shared }
    }

    @After fun tearDown() = stopKoin()

    /**
     * A getter, so each read builds a new repository over the application context instead of
     * reusing the app's instance.
     */
    private val stored get() = SettingsRepositoryImpl(ApplicationProvider.getApplicationContext())

    /**
     * Unlike the camera tests, this matches by text only, not by content description.
     */
    private fun waitFor(text: String, substring: Boolean = false) = compose.waitUntil(20_000) {
        compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun openSettings() {
        compose.signInAs1207()
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Настройки"))
        compose.onNodeWithText("Настройки").performClick()
        waitFor("Сервер и данные")
    }

    /**
     * The settings list is longer than the screen, so a section title is scrolled into view before
     * it is clicked.
     */
    private fun section(title: String) = compose.onNodeWithText(title).performScrollTo().performClick()

    /**
     * Waits first because a row appears only after its section has expanded.
     */
    private fun tap(text: String) {
        waitFor(text)
        compose.onNodeWithText(text).performScrollTo().performClick()
    }

    /**
     * Searches the view tree depth first from the decor view and returns the first WebView; the
     * result is null when none is attached.
     */
    private fun webViewUrl(): String? {
        fun find(v: View): WebView? = v as? WebView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(compose.activity.window.decorView)?.let { shadowOf(it).lastLoadedUrl }
    }

    @Test fun settingsSectionsStoreWhatTheyChange() {
        openSettings()
        section("Сервер и данные")
        tap("Проверить связь")
        waitFor("Сервер отвечает", substring = true)
        // One press on the first "Увеличить" stepper; the test expects 60 on screen and later in
        // pageSize.
        compose.onAllNodes(hasContentDescription("Увеличить"))[0].performScrollTo().performClick()
        waitFor("60")
        section("Фото")
        tap("Размер фото после сжатия, КБ")
        // The field is matched by both its text-set action and its current text "150", so only the
        // photo size field is replaced.
        compose.onNode(hasSetTextAction() and hasText("150")).performTextReplacement("300")
        compose.onNodeWithText("Применить").performClick()
        waitFor("300")
        section("Ввод показаний")
        tap("Голосовой ввод показаний")
        section("Внешний вид")
        tap("Тёмная")
        // The second stepper controls subscribersFontSize, which the test expects to read back as
        // 13.
        compose.onAllNodes(hasContentDescription("Увеличить"))[1].performScrollTo().performClick()
        tap("Синяя")
        tap("Зелёная")
        // Waits until the clicks have been handled before the stored values are read back.
        compose.waitForIdle()
        runBlocking {
            assertEquals(2, stored.themeMode.first())
            assertEquals(13, stored.subscribersFontSize.first())
            assertEquals(1, stored.themeIndex.first())
            assertEquals(60, stored.pageSize.first())
            assertEquals(300, stored.photoTargetSizeKb.first())
            assertEquals(true, stored.voiceInputEnabled.first())
        }
    }

    @Test fun voiceWordOverrideIsStoredAndHeardByTheParser() {
        openSettings()
        section("Ввод показаний")
        tap("Голосовое управление командами")
        tap("Изменить слова команд (каз.)")
        waitFor("Подтвердить")
        // Only the first text field is set. The stored map therefore holds the single key
        // "confirm".
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("мақұл")
        compose.onNodeWithContentDescription("Сохранить").performClick()
        waitFor("Слова команд сохранены")
        runBlocking { assertEquals(mapOf("confirm" to "мақұл"), stored.voiceWords.first()) }
        // The parser recognises the new word in the same process, so the override reaches parsing
        // as well as storage.
        assertEquals(VoiceCommand.Confirm, VoiceCommandParser.parse("мақұл"))
    }

    @Test fun helpListOpensArticlesAndTheLoginHelpIconOpensItsArticle() {
        // Starts on the login screen, before sign-in, to reach the help icon shown there.
        waitFor("Войти")
        compose.onNodeWithContentDescription("Справка").performClick()
        waitFor("Вход в приложение")
        assertEquals("file:///android_asset/help/01-login.html", webViewUrl())
        compose.onNodeWithContentDescription("Назад").performClick()
        openSettings()
        section("Справка")
        tap("Открыть справку")
        tap("Неплательщики")
        compose.waitUntil(10_000) { webViewUrl() == "file:///android_asset/help/05-neplat.html" }
    }

    @Test fun tutorialToTheEndIsRememberedAndReturnsToSettings() {
        openSettings()
        section("Справка")
        tap("Показать обучение")
        waitFor("1 из 5")
        // Five pages: four presses of "Далее" reach the last one, where "Начать работу" ends the
        // tutorial.
        repeat(4) { compose.onNodeWithText("Далее").performClick() }
        compose.onNodeWithText("Начать работу").performClick()
        waitFor("Сервер и данные")
        runBlocking { assertTrue(stored.onboardingCompleted.first()) }
    }

    @Test fun aboutShowsTheInstalledVersionAndItsChanges() {
        openSettings()
        section("Справка")
        tap("О приложении и что нового")
        // The expected version text is "1.0.0" and build 1, as the app reports them.
        waitFor("версия 1.0.0 (сборка 1)")
        compose.onNodeWithText("Версия 1.0.0").assertExists()
        compose.onNodeWithText("установлена").assertExists()
    }
}
