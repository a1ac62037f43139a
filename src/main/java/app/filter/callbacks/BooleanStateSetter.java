/*
 * One-argument callback that writes the Boolean it receives into a MutableState and returns Unit.
 * Both kind branches do the same write, so kind changes nothing.
 */
package app.filter.callbacks;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class BooleanStateSetter implements Function1 {
    public final int kind;
    public final MutableState state;


    public BooleanStateSetter(MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object a0) {
        switch (this.kind) {
            // The argument is cast and unboxed, so a non-Boolean throws ClassCastException and
            // null throws NullPointerException.
            case 0: { this.state.setValue(((Boolean) a0).booleanValue()); break; }
            default: { this.state.setValue(((Boolean) a0).booleanValue()); break; }
        }
        return Unit.INSTANCE;
    }
}
