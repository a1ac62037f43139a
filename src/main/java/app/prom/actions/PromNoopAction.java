/*
 * Returns Unit for every mode and changes no state.
 */
package app.prom.actions;

import com.alnotec.mobile.ui.screens.prom.PromScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PromNoopAction implements Function0 {
    public final int mode;

    public PromNoopAction(int mode) {
        this.mode = mode;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        // Modes other than 0, including negatives, run the default branch.
        switch (this.mode) {
            case 0:
                break;
            case 1: {
                float rowCardHeight = PromScreenKt.rowCardHeight;
                break;
            }
            default: {
                float rowCardHeight = PromScreenKt.rowCardHeight;
                break;
            }
        }
        return unit;
    }
}
