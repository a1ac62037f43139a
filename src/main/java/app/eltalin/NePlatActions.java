/*
 * Callback that applies one of five view-model changes chosen by branch. Branches 0 to 3 set the
 * state filter to null, 1, 2 and 0 in turn. Any other branch sets the search query to an empty
 * string.
 */
package app.eltalin;

import com.alnotec.mobile.ui.screens.neplat.NePlatViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NePlatActions implements Function0 {
    public final int branch;
    public final NePlatViewModel viewModel;

    public NePlatActions(NePlatViewModel neplatViewModel, int branch) {
        this.branch = branch;
        this.viewModel = neplatViewModel;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        int branch = this.branch;
        NePlatViewModel neplatViewModel = this.viewModel;
        switch (branch) {
            case 0:
                // null is passed as its own value, separate from the filter 0 that branch 3 sets.
                neplatViewModel.setStateFilter(null);
                return unit;
            case 1:
                neplatViewModel.setStateFilter(1);
                return unit;
            case 2:
                neplatViewModel.setStateFilter(2);
                return unit;
            // Branch 3 maps to filter 0, not 3, so branch numbers and filter values do not line
            // up.
            case 3:
                neplatViewModel.setStateFilter(0);
                return unit;
            default:
                neplatViewModel.setQuery("");
                return unit;
        }
    }
}
