/*
 * Zero-argument callback acting on one Boolean MutableState: kind 1 flips its value, and every
 * other kind sets it to false.
 */
package app.filter.callbacks;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StateResetAction implements Function0<Unit> {
    public final int kind;
    public final MutableState visible;


    public StateResetAction(MutableState visible, int kind) {
        this.kind = kind;
        this.visible = visible;
    }

    @Override
    public final Unit invoke() {
        switch (this.kind) {
            case 0: { this.visible.setValue(Boolean.FALSE); break; }
            case 1: {
        // Reads the current value and writes its negation, so true becomes false and false becomes
        // true. The state must hold a non-null Boolean.
        boolean current = ((Boolean)this.visible.getValue()).booleanValue();
        this.visible.setValue(Boolean.valueOf(!current));
         break; }
            case 2: { this.visible.setValue(Boolean.FALSE); break; }
            default: { this.visible.setValue(Boolean.FALSE); break; }
        }
        return Unit.INSTANCE;
    }
}
