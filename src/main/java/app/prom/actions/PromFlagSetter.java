/*
 * Writes one fixed value into a shared MutableState each time it is invoked, using a mode set at
 * construction. Modes 0 and 1 write TRUE; 4 and 6 write null; 2, 3, 5 and any other value write
 * FALSE.
 */
package app.prom.actions;

import androidx.compose.runtime.MutableState;

import com.alnotec.mobile.ui.screens.prom.PromScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Because mode never changes, each instance always writes the same value, so many instances can
 * share one flag state.
 */
public final class PromFlagSetter implements Function0 {
    public final MutableState flagState;
    public final int mode;

    public PromFlagSetter(MutableState flagState, int mode) {
        this.mode = mode;
        this.flagState = flagState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        int mode = this.mode;
        MutableState flagState = this.flagState;
        // Any mode outside 0 to 6, including a negative one, falls to the default branch and
        // writes FALSE.
        switch (mode) {
            case 0: {
                float rowCardHeight = PromScreenKt.rowCardHeight;
                flagState.setValue(Boolean.TRUE);
                return unit;
            }
            case 1: {
                float rowCardHeight = PromScreenKt.rowCardHeight;
                flagState.setValue(Boolean.TRUE);
                return unit;
            }
            case 2: {
                float rowCardHeight = PromScreenKt.rowCardHeight;
                flagState.setValue(Boolean.FALSE);
                return unit;
            }
            case 3: {
                float rowCardHeight = PromScreenKt.rowCardHeight;
                flagState.setValue(Boolean.FALSE);
                return unit;
            }
            case 4: {
                float rowCardHeight = PromScreenKt.rowCardHeight;
                // Null is a third state distinct from FALSE, so readers of flagState must allow a
                // null value.
                flagState.setValue(null);
                return unit;
            }
            case 5: {
                float rowCardHeight = PromScreenKt.rowCardHeight;
                flagState.setValue(Boolean.FALSE);
                return unit;
            }
            case 6: {
                float rowCardHeight = PromScreenKt.rowCardHeight;
                flagState.setValue(null);
                return unit;
            }
            default: {
                float rowCardHeight = PromScreenKt.rowCardHeight;
                flagState.setValue(Boolean.FALSE);
                return unit;
            }
        }
    }
}
