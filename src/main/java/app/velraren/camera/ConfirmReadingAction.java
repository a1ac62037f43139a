/*
 * Closes the confirmation dialog and then forwards the reading, serial number, meter type,
 * confidence and captured image from the current UI state to the onConfirm callback.
 */
package app.velraren.camera;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import com.alnotec.mobile.ui.screens.velraren.VelraRenUiState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function5;

public final class ConfirmReadingAction implements Function0 {
    public final Function5 onConfirm;
    public final MutableState isDialogOpen;
    public final State uiState;

    public ConfirmReadingAction(MutableState isDialogOpen, State uiState, Function5 onConfirm) {
        this.onConfirm = onConfirm;
        this.isDialogOpen = isDialogOpen;
        this.uiState = uiState;
    }

    @Override
    public final Object invoke() {
        Function5 onConfirm = this.onConfirm;
        Boolean falseValue = Boolean.FALSE;
        // The dialog flag is cleared before the callback runs, so the dialog is already closed
        // even if onConfirm throws.
        isDialogOpen.setValue(falseValue);
        State uiState = this.uiState;
        // Each of the five fields is read through its own uiState.getValue() call, so all of them
        // come from whatever state is current at this moment.
        onConfirm.invoke(((VelraRenUiState) uiState.getValue()).reading, ((VelraRenUiState) uiState.getValue()).serialNumber,
                ((VelraRenUiState) uiState.getValue()).meterType, ((VelraRenUiState) uiState.getValue()).confidence,
                ((VelraRenUiState) uiState.getValue()).capturedImage);
        return Unit.INSTANCE;
    }
}
