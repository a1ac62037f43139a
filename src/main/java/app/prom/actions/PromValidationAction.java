/*
 * Runs one step of the reading workflow on a PromViewModel, using a mode fixed at construction and
 * a shared MutableState. Mode 0 validates the reading and, on a warning, stores the warning
 * message. Mode 1 clears the state and then confirms the save. Mode 2 sets the state to FALSE and
 * syncs from the server; any other mode sets it to FALSE and sends. The value written depends on
 * the mode, so the state passed in must be the one that holds that kind of value.
 */
package app.prom.actions;

import androidx.compose.runtime.MutableState;

import com.alnotec.mobile.domain.usecase.ReadingValidation;
import com.alnotec.mobile.ui.screens.prom.PromScreenKt;
import com.alnotec.mobile.ui.screens.prom.PromViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PromValidationAction implements Function0 {
    public final int mode;
    public final PromViewModel viewModel;
    public final MutableState warningState;

    public PromValidationAction(PromViewModel viewModel, MutableState warningState, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
        this.warningState = warningState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        int mode = this.mode;
        PromViewModel viewModel = this.viewModel;
        MutableState warningState = this.warningState;
        switch (mode) {
            case 0: {
                ReadingValidation validation = viewModel.validateReading();
                // Any result that is not a Warning leaves warningState unchanged and saves nothing
                // here.
                if (validation instanceof ReadingValidation.Warning) {
                    ReadingValidation.Warning warning = (ReadingValidation.Warning) validation;
                    float rowCardHeight = PromScreenKt.rowCardHeight;
                    warningState.setValue(warning.getMessage());
                }
                return unit;
            }
            case 1: {
                float rowCardHeight = PromScreenKt.rowCardHeight;
                // The warning is cleared before the save is confirmed, so the stored message is
                // gone even if confirmSaveReading fails.
                warningState.setValue(null);
                viewModel.confirmSaveReading();
                return unit;
            }
            case 2: {
                float rowCardHeight = PromScreenKt.rowCardHeight;
                // Unlike modes 0 and 1, this writes a Boolean, not a message or null.
                warningState.setValue(Boolean.FALSE);
                viewModel.syncFromServer();
                return unit;
            }
            // Any mode outside 0 to 2, including a negative one, sets FALSE and sends.
            default: {
                float rowCardHeight = PromScreenKt.rowCardHeight;
                warningState.setValue(Boolean.FALSE);
                viewModel.handleSend();
                return unit;
            }
        }
    }
}
