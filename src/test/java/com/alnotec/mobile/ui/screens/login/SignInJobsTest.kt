package com.alnotec.mobile.ui.screens.login

import android.app.Application
import android.content.Intent
import android.os.Process
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import com.alnotec.mobile.testing.StandInServer
import com.alnotec.mobile.ui.screens.account.CreateAccountScreen
import com.alnotec.mobile.ui.screens.accounts.accountsScreen
import com.alnotec.mobile.ui.theme.SprnTheme
import com.alnotec.mobile.util.MultiUserStore
import com.alnotec.mobile.util.UserPaths
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowProcess

/** Jobs 1–3 of the sign-in screens, each through its screen composable with the app's Koin module and the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SignInJobsTest {
    @get:Rule
    val rule = createComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val store by lazy { MultiUserStore(app) }

    @Before
    fun server() {
        StandInServer.shared
    }

    @After
    fun koin() = stopKoin()

    // Background results come back through the main looper; it is idled between checks.
    private fun waitFor(what: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!what()) {
            check(System.currentTimeMillis() < deadline) { "timed out: " + rule.onRoot().printToString() }
            ShadowLooper.idleMainLooper()
            rule.mainClock.advanceTimeBy(50)
            Thread.sleep(20)
        }
    }

    private fun waitForText(text: String) =
        waitFor { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun logInStayLoggedAndAutoLoginNextStart() {
        store.setActiveFsbdvcode("1207")
        var menu = 0
        val vm = GlobalContext.get().get<LoginViewModel>()
        rule.setContent { SprnTheme { LoginScreen(onNavigateToMenu = { menu++ }, onBack = {}, onContactClick = {}, viewModel = vm) } }
        rule.onNodeWithText("Войти").performClick()
        rule.onNodeWithText("Введите пароль").assertExists()
        rule.onNodeWithText("Пароль").performTextReplacement("4512")
        rule.onNode(isToggleable()).performClick() // "Оставаться в системе"
        rule.onNodeWithText("Войти").performClick()
        waitFor { menu == 1 }
        assertEquals("1207", store.getAccounts().single().fsbdvcode)
        // The next start: a new view model signs in from the saved session without the form.
        val next = GlobalContext.get().get<LoginViewModel>()
        waitFor { next.uiState.value.loggedInUser != null }
        assertEquals("1207", next.uiState.value.loggedInUser?.fsbdvcode)
    }

    @Test
    fun registerDeviceThenCheckItsStatusFromLogin() {
        val code = "77" + (1000..9999).random()
        store.setActiveFsbdvcode(code)
        rule.setContent {
            SprnTheme {
                val nav = rememberNavController()
                NavHost(nav, startDestination = "login") {
                    composable("login") { LoginScreen({}, { nav.navigate("register") }, {}) }
                    composable("register") { CreateAccountScreen({ nav.popBackStack() }, { nav.popBackStack() }) }
                }
            }
        }
        rule.onNodeWithText("Регистрация устройства").performClick()
        rule.onNodeWithText("ФИО").performTextReplacement("Петров Пётр")
        rule.onNodeWithText("Код контролёра").performTextReplacement(code)
        rule.onNodeWithText("Пароль").performTextReplacement("5555")
        rule.onNodeWithText("Подразделение").performClick()
        waitForText("Участок №12")
        rule.onNodeWithText("Участок №12 (Заречный)").performClick()
        rule.onNodeWithText("Отправить заявку").performClick()
        waitForText("Заявка на регистрацию отправлена")
        rule.onNodeWithText("Ко входу").performClick()
        waitForText("Войти")
        rule.onNodeWithText("Пароль").performTextReplacement("5555")
        rule.onNodeWithText("Войти").performClick()
        waitForText("ожидает подтверждения")
        rule.onNodeWithText("Проверить статус заявки").performClick()
        waitForText("Заявка ещё на рассмотрении")
    }

    @Test
    fun switchAccountAndDeleteAnInspectorsData() {
        val now = System.currentTimeMillis()
        val old = now - 400L * 24 * 3600 * 1000
        for (c in listOf("1208", "1209")) File(UserPaths.getUsersRoot(app), c).apply { mkdirs() }.resolve("msprn.db").writeText("x")
        store.prefs.edit().putString("accounts", store.gson.toJson(arrayOf(
            MultiUserStore.Account("1207", "Сергеев", now, now),
            MultiUserStore.Account("1209", "Третий", now - 1, now),
            MultiUserStore.Account("1208", "Старый", now - 2, old),
        ))).commit()
        store.setActiveFsbdvcode("1207")
        rule.setContent { SprnTheme { accountsScreen(onNavigateBack = {}) } }
        waitForText("Код: 1208")
        rule.onNodeWithText("активный").assertExists()
        rule.onAllNodes(hasClickAction() and hasAnyAncestor(hasScrollToIndexAction())).onLast().performClick() // 1208's delete icon
        rule.onNodeWithText("Удалить данные?").assertExists()
        rule.onNodeWithText("Удалить").performClick()
        waitFor { rule.onAllNodesWithText("Код: 1208").fetchSemanticsNodes().isEmpty() }
        assertFalse(File(UserPaths.getUsersRoot(app), "1208").exists())
        assertNull(store.getAccounts().firstOrNull { it.fsbdvcode == "1208" })

        rule.onNodeWithText("Переключиться").performClick()
        assertEquals("1209", store.getActiveFsbdvcode())
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        val restart = shadowOf(app).nextStartedActivity
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }
}
