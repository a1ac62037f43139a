/*
 * Runs sign-in jobs 1–3 through real activity launches on a fixed 411×891 dp screen.
 * createEmptyComposeRule hosts no activity of its own; each test starts MainActivity, or a bare
 * ComponentActivity, through ActivityScenario, and the rule finds whatever they compose. Before
 * each test, the active inspector is seeded in MultiUserStore, and sometimes the stored account
 * list and per-inspector folders too. The checks then cover the screens as well as the store, the
 * files and the process kill that a switch causes.
 */
package com.alnotec.mobile.ui.screens.login

import android.app.Application
import android.content.Intent
import android.os.Process
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.alnotec.mobile.MainActivity
import com.alnotec.mobile.testing.StandInServer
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
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowProcess

/** Jobs 1–3 (log in, register, switch/delete inspectors) from the app's start (SprnApp, MainActivity) against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SignInJobsTest {
    /**
     * With no activity owned by the rule, every screen under test comes from an explicit
     * ActivityScenario launch.
     */
    @get:Rule
    val rule = createEmptyComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val store by lazy { MultiUserStore(app) }

    /**
     * Touches the shared server and installs a test WorkManager before any activity starts, in
     * every test.
     */
    @Before
    fun server() {
        StandInServer.shared
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
    }

    /**
     * Each app start registers Koin globally, so it is stopped to let the next test start it
     * again.
     */
    @After
    fun koin() = stopKoin()

    // Background results come back through the main looper; it is idled between checks.
    private fun waitFor(what: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!what()) {
            // On timeout, the message carries a dump of the whole semantics tree.
            check(System.currentTimeMillis() < deadline) { "timed out: " + rule.onRoot().printToString() }
            ShadowLooper.idleMainLooper()
            // Moves the compose clock forward 50 ms on each pass so that delays and animations
            // progress between checks.
            rule.mainClock.advanceTimeBy(50)
            Thread.sleep(20)
        }
    }

    private fun waitForText(text: String) =
        waitFor { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun logInStayLoggedAndAutoLoginNextStart() {
        // The code field is never typed. The first "Войти" with an empty password only brings up
        // the password error, and the form then signs in as the active inspector 1207.
        store.setActiveFsbdvcode("1207")
        ActivityScenario.launch(MainActivity::class.java).use {
            waitForText("Вход в систему")
            rule.onNodeWithText("Войти").performClick()
            rule.onNodeWithText("Введите пароль").assertExists()
            rule.onNodeWithText("Пароль").performTextReplacement("4512")
            // The only toggleable node on the form is the stay-signed-in switch.
            rule.onNode(isToggleable()).performClick() // "Оставаться в системе"
            rule.onNodeWithText("Войти").performClick()
            waitForText("Население")
        }
        // The first login stores exactly one account.
        assertEquals("1207", store.getAccounts().single().fsbdvcode)
        // The next start goes to the menu from the saved session, without the form.
        ActivityScenario.launch(MainActivity::class.java).use { waitForText("Население") }
    }

    @Test
    fun registerDeviceThenCheckItsStatusFromLogin() {
        // A random code from 771000 to 779999, so each run registers a code the server has not
        // seen before.
        val code = "77" + (1000..9999).random()
        store.setActiveFsbdvcode(code)
        ActivityScenario.launch(MainActivity::class.java).use {
            waitForText("Регистрация устройства")
            rule.onNodeWithText("Регистрация устройства").performClick()
            waitForText("ФИО")
            rule.onNodeWithText("ФИО").performTextReplacement("Петров Пётр")
            rule.onNodeWithText("Код контролёра").performTextReplacement(code)
            rule.onNodeWithText("Пароль").performTextReplacement("5555")
            rule.onNodeWithText("Подразделение").performClick()
            waitForText("Участок №12")
            rule.onNodeWithText("Участок №12 (Заречный)").performClick()
            rule.onNodeWithText("Отправить заявку").performClick()
            waitForText("Заявка на регистрацию отправлена")
            rule.onNodeWithText("Ко входу").performClick()
            // The login form opens on the newly registered code, so only the password is typed.
            // The unapproved device then gets the pending message.
            waitForText("Войти")
            rule.onNodeWithText("Пароль").performTextReplacement("5555")
            rule.onNodeWithText("Войти").performClick()
            waitForText("ожидает подтверждения")
            rule.onNodeWithText("Проверить статус заявки").performClick()
            waitForText("Заявка ещё на рассмотрении")
        }
    }

    @Test
    fun recentInspectorChipSwitchesAccount() {
        // Writes the account list straight into the store's prefs as Gson JSON. commit writes
        // synchronously, so MainActivity sees both accounts when it starts.
        store.prefs.edit().putString("accounts", store.gson.toJson(arrayOf(
            MultiUserStore.Account("1207", "Сергеев", 2, 0), MultiUserStore.Account("1209", "Третий", 1, 0),
        ))).commit()
        store.setActiveFsbdvcode("1207")
        ActivityScenario.launch(MainActivity::class.java).use {
            waitForText("Недавние инспекторы")
            // Tapping another inspector's chip switches the active code and kills the process with
            // no further confirmation.
            rule.onNodeWithText("Третий").performClick()
            assertEquals("1209", store.getActiveFsbdvcode())
            assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        }
    }

    @Test
    fun switchAccountAndDeleteAnInspectorsData() {
        val now = System.currentTimeMillis()
        // 400 days in milliseconds is 400·24·3600·1000 = 34,560,000,000. That exceeds the Int
        // range, so the leading 400L keeps the product a Long.
        val old = now - 400L * 24 * 3600 * 1000
        // Gives 1208 and 1209 each a folder holding a msprn.db file, so deleting an inspector can
        // be checked on disk.
        for (c in listOf("1208", "1209")) File(UserPaths.getUsersRoot(app), c).apply { mkdirs() }.resolve("msprn.db").writeText("x")
        store.prefs.edit().putString("accounts", store.gson.toJson(arrayOf(
            MultiUserStore.Account("1207", "Сергеев", now, now),
            MultiUserStore.Account("1209", "Третий", now - 1, now),
            MultiUserStore.Account("1208", "Старый", now - 2, old),
        ))).commit()
        store.setActiveFsbdvcode("1207")
        // Settings → "Аккаунты на устройстве" opens this screen; the settings route is not in the build yet, so it is hosted here.
        ActivityScenario.launch(ComponentActivity::class.java).onActivity { it.setContent { SprnTheme { accountsScreen(onNavigateBack = {}) } } }
        waitForText("Код: 1208")
        rule.onNodeWithText("активный").assertExists()
        // This works only while 1208, the oldest entry, is listed last, so its icon is the last
        // clickable node in the scrolling list.
        rule.onAllNodes(hasClickAction() and hasAnyAncestor(hasScrollToIndexAction())).onLast().performClick() // 1208's delete icon
        rule.onNodeWithText("Удалить данные?").assertExists()
        rule.onNodeWithText("Удалить").performClick()
        waitFor { rule.onAllNodesWithText("Код: 1208").fetchSemanticsNodes().isEmpty() }
        // Deleting removes both the inspector's folder and its stored account.
        assertFalse(File(UserPaths.getUsersRoot(app), "1208").exists())
        assertNull(store.getAccounts().firstOrNull { it.fsbdvcode == "1208" })

        // With 1208 gone, the single "Переключиться" left belongs to 1209.
        rule.onNodeWithText("Переключиться").performClick()
        assertEquals("1209", store.getActiveFsbdvcode())
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        // The restart launches an intent with FLAG_ACTIVITY_CLEAR_TASK, so the old task does not
        // survive the switch.
        val restart = shadowOf(app).nextStartedActivity
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }
}
