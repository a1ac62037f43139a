/*
 * Zero-argument callback that clears one of two filter view models and returns Unit. Kind 0 casts
 * the stored ViewModel to PromFilterViewModel, and any other kind casts it to VedFilterViewModel.
 * The kind chosen at construction must match the model passed, or invoke throws
 * ClassCastException.
 */
package app.filter.callbacks;

import androidx.lifecycle.ViewModel;

import com.alnotec.mobile.ui.screens.filter.PromFilterViewModel;
import com.alnotec.mobile.ui.screens.filter.VedFilterViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ClearFilterAction implements Function0<Unit> {
    public final int kind;
    public final ViewModel viewModel;


    public ClearFilterAction(ViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final Unit invoke() {
        switch (this.kind) {
            case 0: { ((PromFilterViewModel)this.viewModel).clear(); break; }
            default: { ((VedFilterViewModel)this.viewModel).clear(); break; }
        }
        return Unit.INSTANCE;
    }
}
