/*
 * Checks the PIN rules by setting Compose screens directly under Robolectric, with view models
 * taken from the global Koin container. pinSetTo stores and enables a PIN, then takes a
 * PinViewModel from Koin and waits for loaded before its state is read. The tests render
 * PinScreen, SettingsScreenSetupPin or PinResetScreen, press keypad keys and check either the view
 * model's uiState or SettingsRepository. Koin is stopped after each test.
 */
package com.alnotec.mobile.ui.screens.pin

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performTextInput
import com.alnotec.mobile.data.local.dao.SectionDao
import com.alnotec.mobile.data.local.entity.SectionEntity
import com.alnotec.mobile.domain.repository.SettingsRepository
import com.alnotec.mobile.ui.screens.settings.SettingsScreenSetupPin
import com.alnotec.mobile.ui.screens.settings.SettingsViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** PIN rules through PinViewModel as SprnApp's Koin module builds it. */
@RunWith(RobolectricTestRunner::class)
class PinRulesTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * A getter, so every access reads the Koin container current at that moment; the container is
     * restarted for each test.
     */
    private val koin get() = GlobalContext.get()

    @After
    fun tearDown() = stopKoin()

    /** A PIN saved and switched on, as Settings does it; returns a fresh view model that has read it. */
    private fun pinSetTo(pin: String): PinViewModel {
        koin.get<PinViewModel>().savePin(pin)
        runBlocking { koin.get<SettingsRepository>().setPinEnabled(true) }
        // This view model is taken after both writes, and the wait for loaded ensures its state
        // reflects the stored PIN and lock.
        val vm = koin.get<PinViewModel>()
        rule.waitUntil(5_000) { vm.uiState.value.loaded }
        return vm
    }

    // The keypad's last row lies below Robolectric's small default screen: keys are pressed by their click action.
    private fun type(pin: String) = pin.forEach { rule.onNodeWithText(it.toString()).performSemanticsAction(SemanticsActions.OnClick) }

    @Test
    fun startPinRefusesAWrongPinAndAcceptsTheStoredOne() {
        val vm = pinSetTo("2580")
        assertTrue(vm.uiState.value.pinRequired)
        var verified = false
        // The screen compares against oldPin from the view model, so the PIN typed next must match
        // what pinSetTo stored.
        rule.setContent { PinScreen(mode = "enter", onPinVerified = { verified = true }, expectedPin = vm.uiState.value.oldPin) }

        // "2581" differs only in its last digit, so this case shows the whole PIN is compared, not
        // a prefix.
        type("2581")
        rule.onNodeWithText("Неверный ПИН-код").assertExists()
        assertFalse(verified)

        type("2580")
        // runOnIdle reads verified only after recomposition and the callback have settled.
        rule.runOnIdle { assertTrue(verified) }
    }

    @Test
    fun pinSetInSettingsIsAskedAtTheNextStart() {
        val shown = mutableStateOf(true)
        val setup = SettingsScreenSetupPin(koin.get(), koin.get<SettingsViewModel>(), shown)
        rule.setContent { if (shown.value) setup() }

        // The PIN is typed twice, as entry and confirmation; once both match, the setup sets shown
        // to false, which removes it from composition.
        type("4321")
        type("4321")
        rule.runOnIdle { assertFalse(shown.value) }
        // Read from a PinViewModel taken from Koin as the check runs, not from the setup screen,
        // to show the next start would ask for 4321.
        rule.waitUntil(5_000) { koin.get<PinViewModel>().uiState.value.let { it.pinRequired && it.oldPin == "4321" } }
    }

    @Test
    fun forgotPinTakesOnlyTheStoredAccountsPassword() {
        // Inserts account 1207 with password "4512"; the reset form accepts only this pair.
        runBlocking { koin.get<SectionDao>().insert(SectionEntity("1207", psw = "4512")) }
        val vm = pinSetTo("1111")
        var reset = false
        rule.setContent { PinResetScreen(onReset = { reset = true }, pinViewModel = vm) }

        // The first text field takes the account code and the second the password; "0000" is the
        // wrong password.
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("1207")
        rule.onAllNodes(hasSetTextAction())[1].performTextInput("0000")
        rule.onNodeWithText("СБРОСИТЬ ПИН-КОД").performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Неверный код контролёра или пароль").fetchSemanticsNodes().isNotEmpty() }
        assertFalse(reset)
        assertTrue(vm.uiState.value.pinRequired)

        rule.onAllNodes(hasSetTextAction())[1].performTextInput("4512")
        rule.onNodeWithText("СБРОСИТЬ ПИН-КОД").performClick()
        rule.waitUntil(5_000) { reset }
        // At the next start a fresh view model reads no PIN and no lock.
        val settings = koin.get<SettingsRepository>()
        // The stored PIN and lock are checked in SettingsRepository before a new view model is
        // created from them.
        rule.waitUntil(10_000) { runBlocking { settings.pinCode.first().isEmpty() && !settings.pinEnabled.first() } }
        val next = koin.get<PinViewModel>()
        rule.waitUntil(10_000) { next.uiState.value.let { it.loaded && it.oldPin.isEmpty() && !it.pinEnabled } }
    }
}
