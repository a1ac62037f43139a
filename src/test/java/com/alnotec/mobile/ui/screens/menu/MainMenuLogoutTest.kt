package com.alnotec.mobile.ui.screens.menu

import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.alnotec.mobile.data.remote.SessionManager
import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.domain.repository.AuthRepository
import com.alnotec.mobile.testing.StandInServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * Job 5 through the menu composable with the app's Koin module (SprnApp) against the stand-in:
 * a signed-in inspector sees the menu, "Выход" → "Да" logs out through AuthRepository and lands on login.
 */
@RunWith(RobolectricTestRunner::class)
class MainMenuLogoutTest {
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()

    @Before fun setUp() {
        StandInServer.shared
        WorkManagerTestInitHelper.initializeTestWorkManager(ApplicationProvider.getApplicationContext())
    }

    @After fun tearDown() = stopKoin()

    @Test fun menuShowsForSignedInInspectorAndLogoutLandsOnLogin() {
        val koin = GlobalContext.get()
        val auth = koin.get<AuthRepository>()
        val user = runBlocking { auth.loginRemote("1207", "4512") }
        assertTrue(user.toString(), user is ResultWrapper.Success)
        val name = (user as ResultWrapper.Success).data.chiefname
        lateinit var nav: NavHostController
        compose.setContent {
            nav = rememberNavController()
            NavHost(nav, startDestination = "menu") {
                composable("menu") {
                    MainMenuScreen(
                        userName = name,
                        onNavigate = { nav.navigate(it) },
                        // As the app's menu route does: the logout callback, then "login" with the back stack cleared.
                        onLogout = {
                            runBlocking { auth.logout() }
                            nav.navigate("login") { popUpTo(0) { inclusive = true } }
                        },
                        onClearData = {}, onRepair = {}, onDownloadPhotos = {}, onRepairReadings = {},
                    )
                }
                composable("login") { Text("Вход") }
            }
        }
        compose.onNodeWithText("Население").assertExists()
        compose.onNodeWithText(name).assertExists()
        // The menu schedules the workers its settings switch on (auto update and backup are on by default).
        val work = WorkManager.getInstance(ApplicationProvider.getApplicationContext())
        for (unique in listOf("auto_app_update", "auto_backup")) {
            assertEquals(unique, WorkInfo.State.ENQUEUED, work.getWorkInfosForUniqueWork(unique).get().single().state)
        }

        compose.onAllNodes(hasClickAction() and !hasText("", substring = true))[0].performClick()
        compose.onNodeWithText("Выход").performClick()
        compose.onNodeWithText("Выйти из системы?").assertExists()
        compose.onNodeWithText("Да").performClick()
        compose.waitForIdle()

        assertEquals("login", nav.currentDestination?.route)
        compose.onNodeWithText("Вход").assertExists()
        assertEquals(0, compose.onAllNodesWithText("Население").fetchSemanticsNodes().size)
        assertNull(koin.get<SessionManager>().getCurrentToken())
    }
}
