/*
 * Callback that resets a selection by writing -1 to the index state and false to the visibility
 * state.
 */
package app.capture;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResetCaptureState implements Function0 {
    public final MutableIntState intState;
    public final MutableState visibleState;

    public ResetCaptureState(MutableIntState intState, MutableState mutableState) {
        this.intState = intState;
        this.visibleState = mutableState;
    }

    @Override
    public final Object invoke() {
        // The index is written first and visibility second, the same order SelectReasonAction uses
        // when it stores a reason id.
        this.intState.setIntValue(-1);
        Boolean bl = Boolean.FALSE;
        this.visibleState.setValue(bl);
        return Unit.INSTANCE;
    }
}
