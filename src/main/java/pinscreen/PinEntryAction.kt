/*
 * Handles one digit key on the PIN screen: it appends the digit while fewer than four are entered
 * and checks the PIN on the fourth, according to mode. "enter" compares with expectedPin. "change"
 * first verifies the current PIN and, once changeDone is set, uses the new-PIN branch. Any other
 * mode goes straight to entering a new PIN twice. Each failure sets the error text and errorFlag
 * and empties the input.
 */
package pinscreen

import androidx.compose.runtime.MutableState

class PinEntryAction(
    private val input: MutableState<String>,
    private val error: MutableState<String>,
    private val changeDone: MutableState<Boolean>,
    private val errorFlag: MutableState<Boolean>,
    private val hasFirst: MutableState<Boolean>,
    private val firstPin: MutableState<String>,
    private val digit: String,
    private val mode: String,
    private val expectedPin: String,
    private val onSuccess: () -> Unit,
    private val onConfirm: (String) -> Unit,
) : () -> Unit {

    override fun invoke() {
        // Taps after four digits are ignored. After a successful "enter" the input stays full, so
        // no further digit is taken.
        if (input.value.length < 4) {
            input.value = input.value + digit
            // A new digit clears the previous error text, but errorFlag is left as it is.
            error.value = ""
            if (input.value.length == 4) {
                val isChange = mode == "change"
                if (isChange && !changeDone.value) {
                    if (input.value == expectedPin) {
                        changeDone.value = true
                        input.value = ""
                    } else {
                        error.value = "Неверный ПИН"
                        errorFlag.value = true
                        input.value = ""
                    }
                } else if (mode == "enter") {
                    if (input.value == expectedPin) {
                        onSuccess()
                    } else {
                        error.value = "Неверный ПИН-код"
                        errorFlag.value = true
                        input.value = ""
                    }
                } else {
                    // новый ПИН-код: первый ввод или повтор для подтверждения
                    val hasFirstValue = hasFirst.value
                    if (!hasFirstValue) {
                        firstPin.value = input.value
                        hasFirst.value = true
                        input.value = ""
                    } else {
                        // Проверяем совпадение
                        if (input.value == firstPin.value) {
                            onConfirm(input.value)
                        } else {
                            // Example: 1234 followed by 1243 fails, and both firstPin and hasFirst
                            // are reset, so the user starts again from the first entry.
                            error.value = "ПИН-коды не совпадают"
                            errorFlag.value = true
                            hasFirst.value = false
                            input.value = ""
                            firstPin.value = ""
                        }
                    }
                }
            }
        }
    }
}
