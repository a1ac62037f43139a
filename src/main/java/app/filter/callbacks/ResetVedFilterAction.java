/*
 * Zero-argument callback that updates a VedFilterViewModel with an EmptyTextChangeHandler and then
 * hides something by setting visible to false. Kind 0 builds the handler with 1, and any other
 * kind builds it with 3.
 */
package app.filter.callbacks;

import androidx.compose.runtime.MutableState;

import com.alnotec.mobile.ui.screens.filter.VedFilterViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResetVedFilterAction implements Function0<Unit> {
    public final int kind;
    public final VedFilterViewModel viewModel;
    public final MutableState visible;


    public ResetVedFilterAction(VedFilterViewModel viewModel, MutableState visible, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.visible = visible;
    }

    @Override
    public final Unit invoke() {
        switch (this.kind) {
            // The update runs before hiding, so visible stays unchanged if update throws.
            case 0: { this.viewModel.update(new EmptyTextChangeHandler(1));
        this.visible.setValue(Boolean.FALSE); break; }
            default: { this.viewModel.update(new EmptyTextChangeHandler(3));
        this.visible.setValue(Boolean.FALSE); break; }
        }
        return Unit.INSTANCE;
    }
}
