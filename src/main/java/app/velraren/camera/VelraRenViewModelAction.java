/*
 * Performs one of three view-model actions chosen by actionId: toggling the torch, toggling
 * auto-capture, or resetting the capture session. The toggles update the uiState flow with a
 * compare-and-set loop, so a change made by another writer between the read and the write is not
 * overwritten. The reset clears the three candidate lists and then replaces the state with a new
 * default VelraRenUiState.
 */
package app.velraren.camera;

import com.alnotec.mobile.ui.screens.velraren.VelraRenUiState;
import com.alnotec.mobile.ui.screens.velraren.VelraRenViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class VelraRenViewModelAction implements Function0 {
    public final int actionId;
    public final VelraRenViewModel viewModel;

    public VelraRenViewModelAction(VelraRenViewModel viewModel, int actionId) {
        this.actionId = actionId;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        int actionId = this.actionId;
        VelraRenViewModel viewModel = this.viewModel;
        switch (actionId) {
            case 0:
                {
                    MutableStateFlow flow = viewModel.uiState;
                    Object previous;
                    VelraRenUiState state;
                    // If another writer changes the state between getValue and compareAndSet, the
                    // compare fails and the loop reads again, so the flip is applied to the latest
                    // state. Only torchEnabled is inverted; every other field is copied unchanged.
                    do {
                        Object value;
                        previous = value = flow.getValue();
                        state = (VelraRenUiState) value;
                    } while (!flow.compareAndSet(previous,
                            state.copy(state.reading, state.confidence, state.serialNumber, state.stableFrames, state.meterType, state.captureRequest, !state.torchEnabled, state.autoCaptureEnabled, state.capturedImage, state.capturedPath)));
                    return unit;
                }
            case 1:
                {
                    MutableStateFlow flow = viewModel.uiState;
                    Object previous;
                    VelraRenUiState state;
                    // Same retry loop as above, but this one inverts autoCaptureEnabled and keeps
                    // torchEnabled as it is.
                    do {
                        Object value;
                        previous = value = flow.getValue();
                        state = (VelraRenUiState) value;
                    } while (!flow.compareAndSet(previous,
                            state.copy(state.reading, state.confidence, state.serialNumber, state.stableFrames, state.meterType, state.captureRequest, state.torchEnabled, !state.autoCaptureEnabled, state.capturedImage, state.capturedPath)));
                    return unit;
                }
            // Any id other than 0 or 1 resets the session. The candidate lists are emptied before
            // the new default state is set, and neither step uses the retry loop.
            default:
                viewModel.readingCandidates.items.clear();
                viewModel.serialCandidates.items.clear();
                viewModel.typeCandidates.items.clear();
                viewModel.uiState.setValue(new VelraRenUiState());
                return unit;
        }
    }
}
