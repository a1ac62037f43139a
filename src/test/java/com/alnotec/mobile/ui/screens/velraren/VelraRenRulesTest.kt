package com.alnotec.mobile.ui.screens.velraren

import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import app.velraren.camera.ValidateReadingAction
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** The scanner's rules: reading candidates from recognised text, and the checks against the previous period. */
@RunWith(RobolectricTestRunner::class)
class VelraRenRulesTest {
    private val vm = VelraRenViewModel(ApplicationProvider.getApplicationContext())

    @After fun tearDown() = stopKoin()

    @Test fun readingCandidatesFromRecognisedText() {
        // Drum digits may come apart; the serial after "№" is never the reading; 4–8 digits only.
        assertEquals("1284", VelraRenViewModel.readingCandidate("Меркурий 201\n0 0 1 2 8 4", null))
        assertEquals("40512397", VelraRenViewModel.serialCandidate("Зав. № 40512397"))
        assertEquals("3456", VelraRenViewModel.readingCandidate("№ 40512397\n03456", "40512397"))
        assertNull(VelraRenViewModel.readingCandidate("230V 50Hz 123", null))
        assertEquals("СО-505", VelraRenViewModel.typeCandidate("Счётчик СО-505 кл.2"))

        // The reading is the value most frames agree on, confidence its share of the frames.
        listOf("01284", "01284", "01234", "01284").forEach { vm.onFrameAnalyzed("Меркурий 201\n№ 40512397\n$it", 0L) }
        val state = vm.uiState.value
        assertEquals("1284", state.reading)
        assertEquals(75, state.confidence)
        assertEquals("40512397", state.serialNumber)

        // Auto-capture asks for one picture once the reading is steady over three frames; a frozen frame reads nothing.
        vm.reset()
        repeat(5) { vm.onFrameAnalyzed("01284", 0L) }
        assertEquals(1, vm.uiState.value.captureRequest)
        vm.onMeterStateUpdate(android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888))
        vm.onFrameAnalyzed("09999", 0L)
        assertEquals("1284", vm.uiState.value.reading)

        // A steady reading asks once its share reaches 80 %, also when that comes after the third frame.
        vm.reset()
        listOf("01234", "01284", "01284", "01284", "01284").forEach { vm.onFrameAnalyzed(it, 0L) }
        assertEquals(1, vm.uiState.value.captureRequest)
    }

    private fun check(previous: String?, serial: String?, reading: String?, scannedSerial: String?): List<String> {
        vm.uiState.value = VelraRenUiState(reading = reading, serialNumber = scannedSerial)
        val errors = mutableStateOf<Any?>(emptyList<String>())
        val shown = mutableStateOf<Any?>(false)
        var accepted: String? = null
        val onValid: Function5<Any?, Any?, Any?, Any?, Any?, Unit> = { r, _, _, _, _ -> accepted = r as String? }
        ValidateReadingAction(vm, previous, serial, onValid, mutableStateOf(vm.uiState.value), errors, shown).invoke()
        @Suppress("UNCHECKED_CAST")
        return if (shown.value == true) errors.value as List<String> else listOf("accepted $accepted")
    }

    @Test fun readingAndSerialAreCheckedAgainstThePreviousPeriod() {
        assertEquals(listOf("Показание меньше предыдущего (1200 → 1100)"), check("1200", null, "1100", null))
        assertEquals(listOf("Слишком большой прирост"), check("1200", null, "14000", null))
        assertEquals(listOf("accepted 13200"), check("1200", null, "13200", null))
        // With no previous reading the rise is measured from 1.
        assertEquals(listOf("accepted 10"), check("0", null, "10", null))
        // Serial number: another number is flagged, case is ignored, a missing one on either side passes.
        assertEquals(listOf("Серийный № отличается от предыдущего"), check("1200", "40512397", "1300", "40512398"))
        assertEquals(listOf("accepted 1300"), check("1200", "ab123456", "1300", "AB123456"))
        assertEquals(listOf("accepted 1300"), check("1200", "", "1300", "40512398"))
        assertEquals(
            listOf("Показание меньше предыдущего (1200 → 900)", "Серийный № отличается от предыдущего"),
            check("1200", "40512397", "900", "11111111"),
        )
    }
}
