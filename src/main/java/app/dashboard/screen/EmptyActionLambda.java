/*
 * A no-op callback: for every kind it returns Unit and touches no state. Its only work is a read
 * of the static numberFormat field. Under JVM rules, that read initializes DashboardScreenKt on
 * first access if this has not already happened.
 */
package app.dashboard.screen;

import com.alnotec.mobile.ui.screens.dashboard.DashboardScreenKt;

import java.text.NumberFormat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EmptyActionLambda implements Function0<Unit> {
    /**
     * Selects a branch, but all three branches do the same read, so the value never changes the
     * result.
     */
    public final int kind;

    public EmptyActionLambda(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                NumberFormat numberFormat = DashboardScreenKt.numberFormat;
                break;
            case 1:
                NumberFormat numberFormat2 = DashboardScreenKt.numberFormat;
                break;
            default:
                NumberFormat numberFormat3 = DashboardScreenKt.numberFormat;
                break;
        }
        return unit;
    }
}
