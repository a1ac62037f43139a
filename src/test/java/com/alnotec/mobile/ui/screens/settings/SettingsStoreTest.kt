/*
 * Checks SettingsRepositoryImpl on a Robolectric application context: the values a newly built
 * store emits, how its setters clamp out-of-range numbers, and how a stored voice word changes
 * what VoiceCommandParser returns. Each value is read by taking the first emission of its Flow
 * inside runBlocking. The last test drives SettingsViewModel through a SettingsActions dispatch
 * and a connection check. Those updates land asynchronously, so settle keeps idling the main
 * looper until the expected state appears.
 */
package com.alnotec.mobile.ui.screens.settings

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.settings.actions.FontSizeStepper
import app.settings.actions.SettingsActions
import com.alnotec.mobile.data.repository.SettingsRepositoryImpl
import com.alnotec.mobile.util.voice.VoiceCommand
import com.alnotec.mobile.util.voice.VoiceCommandParser
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The settings store's defaults and bounds, and the rules the settings screen rests on. */
@RunWith(RobolectricTestRunner::class)
class SettingsStoreTest {
    /**
     * Every store and view model in this class is built on this application context.
     */
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Stops any global Koin context after each test so the next test can start its own.
     */
    @After fun tearDown() = stopKoin()

    @Test fun freshStoreDefaults() = runBlocking {
        val s = SettingsRepositoryImpl(context)
        assertEquals("http://127.0.0.1:8089/", s.apiUrl.first())
        assertEquals(50, s.pageSize.first())
        assertEquals(150, s.photoTargetSizeKb.first())
        assertEquals(12, s.subscribersFontSize.first())
        assertEquals(0, s.themeIndex.first())
        assertEquals(0, s.themeMode.first())
        assertEquals(6, s.autoUpdateIntervalHours.first())
        assertTrue(s.autoUpdateEnabled.first())
        assertFalse(s.voiceInputEnabled.first())
        assertFalse(s.velraRenEnabled.first())
        assertFalse(s.onboardingCompleted.first())
        // An empty map means no word overrides are stored, so the parser uses its built-in words.
        assertEquals(emptyMap<String, String>(), s.voiceWords.first())
    }

    @Test fun boundsKeepValuesInRange() = runBlocking {
        val s = SettingsRepositoryImpl(context)
        // The setters clamp rather than reject: 5 is raised to 10 and 500 is lowered to 200, so
        // page size stays in 10..200. Photo size works the same way within 50..1000 KB.
        s.setPageSize(5); assertEquals(10, s.pageSize.first())
        s.setPageSize(500); assertEquals(200, s.pageSize.first())
        s.setPhotoTargetSizeKb(10); assertEquals(50, s.photoTargetSizeKb.first())
        s.setPhotoTargetSizeKb(5000); assertEquals(1000, s.photoTargetSizeKb.first())
        // The font-size stepper stops at 8 and 24 and reports nothing there.
        val reported = mutableListOf<Int>()
        // Each stepper gets a current size and a second argument, and reports through
        // reported::add. From 9 with 0 it reports 8, and from 23 with 1 it reports 24, so 0 steps
        // down and 1 steps up. Only those two starts add to the list.
        listOf(FontSizeStepper(8, 0, reported::add), FontSizeStepper(9, 0, reported::add),
            FontSizeStepper(24, 1, reported::add), FontSizeStepper(23, 1, reported::add)).forEach { it.invoke() }
        assertEquals(listOf(8, 24), reported)
    }

    @Test fun voiceWordOverrideReplacesTheDefaultUntilCleared() = runBlocking {
        val s = SettingsRepositoryImpl(context)
        // The stored word is matched trimmed and lower-cased, so "  Әрі  " is heard as "әрі".
        // While it is set, it replaces the default word for next, which then parses to null.
        s.setVoiceWord("next", "  Әрі  ")
        assertEquals(VoiceCommand.Next, VoiceCommandParser.parse("әрі"))
        assertEquals(null, VoiceCommandParser.parse("келесі"))
        // An empty word removes the key rather than storing an empty string, which brings back the
        // default word.
        s.setVoiceWord("next", "")
        assertEquals(emptyMap<String, String>(), s.voiceWords.first())
        assertEquals(VoiceCommand.Next, VoiceCommandParser.parse("келесі"))
    }

    /**
     * Polls for up to ten seconds, idling the Robolectric main looper each round so tasks posted
     * to it can run. On timeout it returns quietly and leaves the failure to the asserts that
     * follow.
     */
    private fun settle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!until() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    @Test fun compiledSwitchDispatchIsStoredAndAnUnreachableServerIsReported() {
        val store = SettingsRepositoryImpl(context)
        val vm = SettingsViewModel(store)
        // Waits for the view model's first load from the store, shown by a non-empty url, before
        // dispatching any action.
        settle { vm.uiState.value.url.isNotEmpty() }
        // SettingsActions kind 5 is the voice input switch (SettingsBoolUpdate kind 13).
        SettingsActions(vm, 5).invoke(true)
        // Waits until the switch's value has actually been written to the store, not only shown in
        // the UI state.
        settle { runBlocking { store.voiceInputEnabled.first() } }
        assertTrue(vm.uiState.value.voiceInputEnabled)
        assertTrue(runBlocking { store.voiceInputEnabled.first() })

        // checkConnection runs asynchronously. The loop below waits for state 3, the state this
        // test expects for a server that does not answer.
        vm.checkConnection("http://127.0.0.1:9/")
        settle { vm.uiState.value.connectionState == 3 }
        assertEquals(3, vm.uiState.value.connectionState)
        assertEquals("Сервер не отвечает", vm.uiState.value.statusMessage)
        assertEquals("", vm.uiState.value.working)
    }
}
