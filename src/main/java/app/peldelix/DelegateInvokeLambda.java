/*
 * Wraps one Function0 so that invoking this object runs the stored action once and returns Unit.
 * The 0 case and every other variant make the same call, so variant does not change the outcome.
 */
package app.peldelix;

import com.alnotec.mobile.ui.screens.peldelix.PeldelixScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DelegateInvokeLambda implements Function0 {
    // Selects which lambda body invoke runs.
    public final int variant;
    /**
     * Called with no arguments on each invoke. Its return value is dropped and Unit is returned
     * instead.
     */
    public final Function0 action;

    public DelegateInvokeLambda(int variant, Function0 action) {
        this.variant = variant;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        int variant = this.variant;
        Function0 action = this.action;
        switch (variant) {
            case 0:

                action.invoke();
                break;
            default:

                float rowHeight = PeldelixScreenKt.SubscriberRowHeight;
                action.invoke();
                break;
        }
        return unit;
    }
}
