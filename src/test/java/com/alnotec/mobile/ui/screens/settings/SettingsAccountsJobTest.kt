package com.alnotec.mobile.ui.screens.settings

import android.content.Context
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.alnotec.mobile.MainActivity
import com.alnotec.mobile.testing.StandInServer
import com.alnotec.mobile.util.MultiUserStore
import org.junit.After
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * Issue 5 from the app's start: inspector 1207 signs in, opens "Настройки" from the menu, and the
 * help section's "Аккаунты на устройстве" leads to the accounts screen listing 1207.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsAccountsJobTest {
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

    @Test fun settingsFromMenuOpensAccountsListingTheInspector() {
        waitFor("Войти")
        compose.onNodeWithText("Код контролёра").performTextReplacement("1207")
        compose.onNodeWithText("Пароль").performTextReplacement("4512")
        compose.onNodeWithText("Войти").performClick()
        waitFor("Население")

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
