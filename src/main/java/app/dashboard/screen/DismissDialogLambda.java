/*
 * Closes the dashboard dialog by writing Boolean.FALSE to the view model's showDialog holder,
 * whatever kind it was built with. Both branches make the same write, so calling it again, or
 * through a different kind, leaves the same state.
 */
package app.dashboard.screen;

import com.alnotec.mobile.ui.screens.dashboard.DashboardScreenKt;
import com.alnotec.mobile.ui.screens.dashboard.DashboardViewModel;

import java.text.NumberFormat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DismissDialogLambda implements Function0 {
    /**
     * Zero takes the first branch and any other value takes the default; both end in the same
     * write.
     */
    public final int kind;
    public final DashboardViewModel viewModel;

    public DismissDialogLambda(DashboardViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                this.viewModel.showDialog.setValue(Boolean.FALSE);
                return unit;
            default:
                NumberFormat numberFormat = DashboardScreenKt.numberFormat;
                this.viewModel.showDialog.setValue(Boolean.FALSE);
                return unit;
        }
    }
}
