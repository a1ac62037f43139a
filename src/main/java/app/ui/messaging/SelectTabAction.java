/*
 * Selects a messaging tab on the view model when run, using the index captured at construction.
 */
package app.ui.messaging;

import com.alnotec.mobile.ui.screens.messaging.MessagingViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SelectTabAction implements Function0 {
    public final int tabIndex;
    public final MessagingViewModel viewModel;

    public SelectTabAction(MessagingViewModel viewModel, int tabIndex) {
        this.tabIndex = tabIndex;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        int tabIndex = this.tabIndex;
        MessagingViewModel viewModel = this.viewModel;
        // Indices 0 and 1 are passed through unchanged. Any other value, such as -1 or 5, selects
        // tab 2.
        switch (tabIndex) {
            case 0:
                viewModel.selectTab(0);
                return unit;
            case 1:
                viewModel.selectTab(1);
                return unit;
            default:
                viewModel.selectTab(2);
                return unit;
        }
    }
}
