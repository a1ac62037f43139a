package com.alnotec.mobile.ui.screens.menu

import android.content.Context
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.alnotec.mobile.MainActivity
import com.alnotec.mobile.data.remote.SessionManager
import com.alnotec.mobile.testing.StandInServer
import com.alnotec.mobile.util.MultiUserStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * Job 5 from the app's start against the stand-in: inspector 1207 signs in, sees the menu, and
 * "Выход" → "Да" logs out through AuthRepository and lands on the login screen.
 */
@RunWith(RobolectricTestRunner::class)
class MenuLogoutJobTest {
    /** Before the app starts: test WorkManager, and 1207 as the device's active inspector (as after a first login's restart). */
    @get:Rule(order = 0) val device = object : ExternalResource() {
        override fun before() {
            val context = ApplicationProvider.getApplicationContext<Context>()
            WorkManagerTestInitHelper.initializeTestWorkManager(context)
            MultiUserStore(context).setActiveFsbdvcode("1207")
        }
    }

    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    companion object {
        @BeforeClass @JvmStatic fun server() { StandInServer.shared }
    }

    @After fun tearDown() = stopKoin()

    private fun waitFor(text: String) = compose.waitUntil(20_000) {
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test fun signedInInspectorSeesMenuAndLogoutLandsOnLogin() {
        waitFor("Войти")
        compose.onNodeWithText("Код контролёра").performTextReplacement("1207")
        compose.onNodeWithText("Пароль").performTextReplacement("4512")
        compose.onNodeWithText("Войти").performClick()
        waitFor("Население")
        // The menu schedules the workers its settings switch on (auto update and backup are on by default).
        val work = WorkManager.getInstance(ApplicationProvider.getApplicationContext())
        for (unique in listOf("auto_app_update", "auto_backup")) {
            assertEquals(unique, WorkInfo.State.ENQUEUED, work.getWorkInfosForUniqueWork(unique).get().single().state)
        }

        compose.onAllNodes(hasClickAction() and !hasText("", substring = true))[0].performClick()
        compose.onNodeWithText("Выход").performClick()
        compose.onNodeWithText("Выйти из системы?").assertExists()
        compose.onNodeWithText("Да").performClick()
        waitFor("Войти")

        assertEquals(0, compose.onAllNodes(hasText("Население")).fetchSemanticsNodes().size)
        assertNull(GlobalContext.get().get<SessionManager>().getCurrentToken())
    }
}
