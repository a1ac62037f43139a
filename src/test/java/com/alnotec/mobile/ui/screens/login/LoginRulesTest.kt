/*
 * Drives LoginViewModel and LoginUseCase without any UI, spinning the Robolectric main looper
 * until their state settles. Each test first sets the active inspector in MultiUserStore and then
 * takes objects from the app's Koin. The tests cover form and server errors, the pending-device
 * path, an offline login against a client that cannot connect, and switching inspectors, which
 * kills the process.
 */
package com.alnotec.mobile.ui.screens.login

import android.app.Application
import android.os.Process
import androidx.test.core.app.ApplicationProvider
import app.ui.SwitchAccountAction
import com.alnotec.mobile.data.remote.SprnApi
import com.alnotec.mobile.data.repository.AuthRepositoryImpl
import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.domain.usecase.LoginUseCase
import com.alnotec.mobile.testing.StandInServer
import com.alnotec.mobile.util.MultiUserStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowProcess
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The rules the sign-in jobs rest on: login error paths, offline login, switching inspectors. */
@RunWith(RobolectricTestRunner::class)
class LoginRulesTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val store by lazy { MultiUserStore(app) }
    /**
     * Read on every use, because stopKoin after each test replaces the global context.
     */
    private val koin get() = GlobalContext.get()

    @Before
    fun server() {
        StandInServer.shared
    }

    @After
    fun koin() = stopKoin()

    /**
     * Background results are posted to the main looper, so it is idled on each pass. After 20
     * seconds, check throws "timed out".
     */
    private fun waitFor(what: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!what()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /**
     * Fills both fields and submits, then waits until loading has ended with either an error or a
     * signed-in user. It returns that settled state.
     */
    private fun LoginViewModel.submit(code: String, password: String): LoginUiState {
        onCodeChange(code)
        onPasswordChange(password)
        submitLogin()
        waitFor { !uiState.value.isLoading && (uiState.value.error != null || uiState.value.loggedInUser != null) }
        return uiState.value
    }

    @Test
    fun loginErrorPaths() {
        store.setActiveFsbdvcode("1208")
        val vm = koin.get<LoginViewModel>()
        // A code made only of a space counts as missing, and the code is checked before the
        // password.
        assertEquals("Введите код контролера", vm.submit(" ", "7731").error)
        assertEquals("Введите пароль", vm.submit("1208", "").error)
        assertEquals("Неверный код контролёра или пароль", vm.submit("1208", "0000").error)
        // With the right password 7731, 1208's device is not yet approved, so the state carries
        // devicePending along with the message.
        val pending = vm.submit("1208", "7731")
        assertTrue(pending.devicePending)
        assertEquals("Устройство ожидает подтверждения администратора. Заявка отправлена.", pending.error)
        vm.checkDeviceStatus()
        waitFor { vm.uiState.value.statusInfo != null }
        assertEquals("Заявка ещё на рассмотрении. Ожидайте подтверждения.", vm.uiState.value.statusInfo)
    }

    @Test
    fun offlineLoginAgainstTheStoredAccount() {
        store.setActiveFsbdvcode("1207")
        // An online login comes first, so a stored account for 1207 exists for the offline check.
        assertEquals("1207", koin.get<LoginViewModel>().submit("1207", "4512").loggedInUser?.fsbdvcode)
        // A client whose every request is expected to fail to connect, so AuthRepositoryImpl has
        // to fall back to offline login.
        val unreachable = Retrofit.Builder().baseUrl("http://127.0.0.1:9/")
            .addConverterFactory(GsonConverterFactory.create()).build().create(SprnApi::class.java)
        val offline = LoginUseCase(AuthRepositoryImpl(unreachable, koin.get(), koin.get(), app))
        val ok = runBlocking { offline("1207", "4512") }
        // Offline, the right password succeeds with isOffline set, and a wrong one gives an Error.
        assertTrue(ok is ResultWrapper.Success && ok.data.isOffline)
        assertTrue(runBlocking { offline("1207", "0000") } is ResultWrapper.Error)
    }

    @Test
    fun switchingInspectorRestartsIntoTheirSession() {
        store.setActiveFsbdvcode("1209")
        val vm = koin.get<LoginViewModel>()
        // A chip of another inspector: its code becomes active and the app restarts.
        SwitchAccountAction(vm, MultiUserStore.Account("1207", "", 0, 0))()
        assertEquals("1207", store.getActiveFsbdvcode())
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        // Clears the kill record so that the assertion after submitLogin sees only the kill caused
        // by the second switch.
        ShadowProcess.clearKilledProcesses()
        // Signing in as another inspector keeps the form for after the restart.
        store.setActiveFsbdvcode("1209")
        vm.onCodeChange("1207")
        vm.onPasswordChange("4512")
        // The assertions follow at once without waiting, so the switch and the kill happen within
        // submitLogin itself.
        vm.submitLogin()
        assertEquals("1207", store.getActiveFsbdvcode())
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        // The restarted app's login screen signs in with it.
        val restarted = koin.get<LoginViewModel>()
        waitFor { restarted.uiState.value.loggedInUser != null }
        assertEquals("1207", restarted.uiState.value.loggedInUser?.fsbdvcode)
        // Only 1207 ends up stored; 1209 was active but never signed in.
        assertEquals(listOf("1207"), store.getAccounts().map { it.fsbdvcode })
    }
}
