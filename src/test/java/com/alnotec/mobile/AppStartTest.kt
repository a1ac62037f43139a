package com.alnotec.mobile

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.alnotec.mobile.domain.repository.SettingsRepository
import com.alnotec.mobile.testing.StandInServer
import android.os.Looper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * Job 1, the start: SprnApp then MainActivity as launched; the splash gives way to login, or to the
 * PIN gate first when a PIN is set and switched on.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Before fun setUp() {
        StandInServer.shared
        WorkManagerTestInitHelper.initializeTestWorkManager(ApplicationProvider.getApplicationContext())
    }

    @After fun tearDown() = stopKoin()

    @Test fun splashThenLogin() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText("v1.0.0").assertExists()
            // The splash shows the version text first. Login then has up to 10 s to appear, and
            // with no PIN stored the PIN prompt must be absent.
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("Вход в систему")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Код контролёра").assertExists()
            compose.onNodeWithText("Введите ПИН-код").assertDoesNotExist()
        }
    }

    @Test fun pinGateOnlyWhenPinSetAndOn() {
        val settings = GlobalContext.get().get<SettingsRepository>()
        // The PIN is only stored here, not switched on, so the first launch below must still go
        // straight to login.
        runBlocking { settings.setPinCode("1234") }
        ActivityScenario.launch(MainActivity::class.java).use {
            // A stored PIN that is switched off asks for nothing.
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("Вход в систему")).fetchSemanticsNodes().isNotEmpty() }
        }
        runBlocking { settings.setPinEnabled(true) }
        // This second launch comes after the PIN is switched on, so the gate now stands before
        // login.
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("Введите ПИН-код")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Вход в систему").assertDoesNotExist()
        }
    }

    @Test fun volumeKeyFollowsVoiceCommandsSetting() {
        val settings = GlobalContext.get().get<SettingsRepository>()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            for (on in listOf(true, false)) {
                // Both values are set in turn, so the flag must follow the setting both on and
                // off.
                runBlocking { settings.setVoiceCommandsEnabled(on) }
                // Running the main looper's queued work lets the change reach the activity before
                // voiceButtonEnabled is read.
                shadowOf(Looper.getMainLooper()).idle()
                scenario.onActivity { assertEquals(on, it.voiceButtonEnabled) }
            }
        }
    }
}
