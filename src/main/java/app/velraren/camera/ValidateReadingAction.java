/*
 * Checks the latest reading and serial number against the previous ones, then either passes the
 * values on or shows errors. Every problem found is collected into one list. When the list is
 * empty, onValid receives five fields of uiState. Otherwise the list is stored in errors and
 * showErrors is set to true.
 */
package app.velraren.camera;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import com.alnotec.mobile.ui.screens.velraren.VelraRenUiState;
import com.alnotec.mobile.ui.screens.velraren.VelraRenViewModel;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function5;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class ValidateReadingAction implements Function0<Unit> {
    public final VelraRenViewModel viewModel;
    public final String previousReading;
    public final String serialNumber;
    public final Function5 onValid;
    public final State uiState;
    public final MutableState errors;
    public final MutableState showErrors;

    public ValidateReadingAction(VelraRenViewModel viewModel, String previousReading, String serialNumber, Function5 onValid, State uiState, MutableState errors, MutableState showErrors) {
        this.viewModel = viewModel;
        this.previousReading = previousReading;
        this.serialNumber = serialNumber;
        this.onValid = onValid;
        this.uiState = uiState;
        this.errors = errors;
        this.showErrors = showErrors;
    }

    @Override
    public final Unit invoke() {
        Function5 onValid = this.onValid;
        VelraRenUiState value = (VelraRenUiState) viewModel.uiState.getValue();
        ArrayList messages = new ArrayList<>();
        String reading = value.reading;
        Long previousValue = null;
        Long currentValue;
        // A null or non-numeric current or previous reading leaves its parsed value null, and then
        // both numeric checks are skipped.
        if (reading != null) {
            currentValue = StringsKt.toLongOrNull(reading);
        } else {
            currentValue = null;
        }
        String previousReading = this.previousReading;
        if (previousReading != null) {
            previousValue = StringsKt.toLongOrNull(previousReading);
        }
        if (currentValue != null && previousValue != null) {
            if (currentValue < previousValue) {
                messages.add("Показание меньше предыдущего ("
                        + previousValue + " → " + currentValue + ")");
            } else if (currentValue - previousValue > RangesKt.coerceAtLeast(previousValue.longValue(), 1L) * 10) {
                messages.add("Слишком большой прирост");
            }
        }
        String serial = value.serialNumber;
        if (serial != null && !StringsKt.isBlank(serial)) {
            String serialNumber = this.serialNumber;
            // Serials are compared ignoring case, and only when both are non-blank. A blank or
            // missing serial on either side never raises this message.
            if (serialNumber != null && !StringsKt.isBlank(serialNumber) && !StringsKt.equals(serial, serialNumber, true)) {
                messages.add("Серийный № отличается от предыдущего");
            }
        }
        // At most two messages can be collected: one from the reading checks and one from the
        // serial check.
        if (messages.isEmpty()) {
            State uiState = this.uiState;
            // The checks above read viewModel.uiState, while the values handed to onValid are read
            // from the uiState field.
            onValid.invoke(((VelraRenUiState) uiState.getValue()).reading, ((VelraRenUiState) uiState.getValue()).serialNumber,
                    ((VelraRenUiState) uiState.getValue()).meterType, ((VelraRenUiState) uiState.getValue()).confidence,
                    ((VelraRenUiState) uiState.getValue()).capturedImage);
        } else {
            errors.setValue(messages);
            Boolean trueValue = Boolean.TRUE;
            showErrors.setValue(trueValue);
        }
        return Unit.INSTANCE;
    }
}
