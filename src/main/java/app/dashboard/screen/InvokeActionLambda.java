/*
 * Adapts a stored Function0 to a Function0 of Unit. Invoke calls the stored action once and
 * returns Unit, discarding whatever the action returned. Every kind makes the same single call,
 * including values outside 0 to 3, which fall to the default.
 */
package app.dashboard.screen;

import com.alnotec.mobile.ui.screens.dashboard.DashboardScreenKt;

import java.text.NumberFormat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class InvokeActionLambda implements Function0<Unit> {
    public final int kind;
    /**
     * Must be non-null, since invoke dereferences it on every kind.
     */
    public final Function0 action;

    public InvokeActionLambda(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                this.action.invoke();
                break;
            case 1:
                this.action.invoke();
                break;
            case 2:
                this.action.invoke();
                break;
            // Kind 3 and the default branch first read DashboardScreenKt.numberFormat, which can
            // trigger that class's static initialization before the action runs.
            case 3:
                NumberFormat numberFormat = DashboardScreenKt.numberFormat;
                this.action.invoke();
                break;
            default:
                NumberFormat numberFormat2 = DashboardScreenKt.numberFormat;
                this.action.invoke();
                break;
        }
        return unit;
    }
}
