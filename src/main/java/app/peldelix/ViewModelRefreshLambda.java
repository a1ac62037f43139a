/*
 * Calls loadPage on the captured PeldelixViewModel with the captured page number on every invoke,
 * and returns Unit.
 */
package app.peldelix;

import com.alnotec.mobile.ui.screens.peldelix.PeldelixViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ViewModelRefreshLambda implements Function0 {
    public final PeldelixViewModel viewModel;
    /**
     * The page is fixed at construction, so repeated invokes load the same page.
     */
    public final int page;

    public ViewModelRefreshLambda(PeldelixViewModel viewModel, int page) {
        this.viewModel = viewModel;
        this.page = page;
    }

    @Override
    public final Object invoke() {
        viewModel.loadPage(page);
        return Unit.INSTANCE;
    }
}
