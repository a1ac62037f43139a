/*
 * Zero-argument action whose behaviour depends on a kind chosen at construction. It either writes
 * to a MutableState or calls a stored Function0, and it always returns Unit.
 */
package svod;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SvodStateAction implements Function0<Unit> {
    public final /* synthetic */ int kind;
    /**
     * Must be a MutableState for kinds 0 and 1 and a Function0 for any other kind, otherwise the
     * cast in invoke throws ClassCastException.
     */
    public final /* synthetic */ Object target;

    public /* synthetic */ SvodStateAction(Object object, int n) {
        this.kind = n;
        this.target = object;
    }

    @Override
    public final Unit invoke() {
        Unit unit = Unit.INSTANCE;
        int n = this.kind;
        Object object = this.target;
        // kind 0 and 1 toggle a boolean state, any other kind runs a callback
        switch (n) {
            case 0: {
                ((MutableState)object).setValue(Boolean.TRUE);
                return unit;
            }
            case 1: {
                ((MutableState)object).setValue(Boolean.FALSE);
                return unit;
            }
            default: {
                ((Function0)object).invoke();
                return unit;
            }
        }
    }
}
