/*
 * A callback that does nothing and returns Unit for every variant. It can fill any place that
 * requires a Function0 when no action should run.
 */
package app.peldelix;

import com.alnotec.mobile.ui.screens.peldelix.PeldelixScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NoOpLambda implements Function0 {
    // Selects which lambda body invoke runs.
    public final int variant;

    /**
     * Any int is accepted, and no value changes what invoke does.
     */
    public NoOpLambda(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.variant) {
            case 0: {
                float rowHeight = PeldelixScreenKt.SubscriberRowHeight;
                return unit;
            }
            default: {
                float rowHeight = PeldelixScreenKt.SubscriberRowHeight;
                return unit;
            }
        }
    }
}
