package com.alnotec.mobile.ui.screens.menu

import android.content.Context
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.alnotec.mobile.MainActivity
import com.alnotec.mobile.data.remote.SessionManager
import com.alnotec.mobile.testing.StandInServer
import com.alnotec.mobile.testing.signInAs1207
import com.alnotec.mobile.testing.waitForText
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
 * From the app's start against the stand-in, inspector 1207 signs in and sees the menu; then job 5:
 * "Выход" → "Да" logs out through AuthRepository and lands on the login screen; and the accounts
 * screen: "Настройки" → "Аккаунты на устройстве" lists the inspector.
 */
@RunWith(RobolectricTestRunner::class)
class MenuJobsTest {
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

    private fun waitFor(text: String) = compose.waitForText(text)

    private fun signIn() = compose.signInAs1207()

    @Test fun signedInInspectorSeesMenuAndLogoutLandsOnLogin() {
        signIn()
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

    @Test fun settingsFromMenuOpensAccountsListingTheInspector() {
        signIn()
        // The menu grid may not have composed the tile yet: scroll it into view first.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Настройки"))
        compose.onNodeWithText("Настройки").performClick()
        waitFor("Справка")
        // The help section is the last one: scroll to it, open it, then tap the accounts button.
        compose.onNodeWithText("Справка").performScrollTo().performClick()
        waitFor("Аккаунты на устройстве")
        compose.onNodeWithText("Аккаунты на устройстве").performScrollTo().performClick()
        waitFor("Код: 1207")
    }
}
