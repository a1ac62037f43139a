/*
 * Callback on one MutableState. Branch 0 flips the state as a Boolean, and any other branch sets
 * it to null.
 */
package app.eltalin;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FlagToggleAction implements Function0 {
    public final int branch;
    public final MutableState flag;

    public FlagToggleAction(MutableState state, int branch) {
        this.branch = branch;
        this.flag = state;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        int branch = this.branch;
        MutableState state = this.flag;
        switch (branch) {
            case 0:
                // Branch 0 needs a non-null Boolean in the state, or unboxing throws.
                Boolean bool = (Boolean) state.getValue();
                state.setValue(!bool.booleanValue());
                return unit;
            default:
                state.setValue(null);
                return unit;
        }
    }
}
