/*
 * Zero-argument callback that writes a Boolean MutableState. Branch 0 sets it to false, and any
 * other branch flips its current value.
 */
package app.capture;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BooleanStateAction implements Function0 {
    public final int branch;
    public final MutableState state;

    public BooleanStateAction(MutableState mutableState, int branch) {
        this.branch = branch;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        int branch = this.branch;
        MutableState mutableState = this.state;
        switch (branch) {
            case 0:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            default:
                // The cast and unboxing need the state to already hold a non-null Boolean, or this
                // branch throws.
                Boolean bool = (Boolean)mutableState.getValue();
                mutableState.setValue(!bool.booleanValue());
                return unit;
        }
    }
}
