/*
 * Performs one of two actions chosen by a mode fixed at construction, with untyped source and
 * target objects whose types depend on the mode. In mode 0 it copies the selected Prom from a
 * state holding PromUiState into a MutableState. In any other mode it calls a one-argument
 * function with the wcode of a Prom.
 */
package app.prom.actions;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import com.alnotec.mobile.domain.model.Prom;
import com.alnotec.mobile.ui.screens.prom.PromScreenKt;
import com.alnotec.mobile.ui.screens.prom.PromUiState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PromStateCopier implements Function0 {
    public final Object source;
    public final Object target;
    public final int mode;

    /**
     * Mode 0 needs a State and a MutableState; any other mode needs a Function1 source and a Prom
     * target, or the casts throw ClassCastException.
     */
    public PromStateCopier(int mode, Object source, Object target) {
        this.mode = mode;
        this.source = source;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        int mode = this.mode;
        Object target = this.target;
        Object source = this.source;
        switch (mode) {
            case 0:
                State state = (State) source;
                MutableState mutableState = (MutableState) target;
                float rowCardHeight = PromScreenKt.rowCardHeight;
                Prom prom = ((PromUiState) state.getValue()).getSelectedProm();
                // When nothing is selected, the target keeps its previous value rather than being
                // cleared.
                if (prom != null) {
                    mutableState.setValue(prom);
                }
                return unit;
            // Any mode other than 0 passes the Prom's wcode to the function and ignores its
            // result.
            default:
                ((Function1) source).invoke(((Prom) target).getWcode());
                return unit;
        }
    }
}
