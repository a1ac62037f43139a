/*
 * Slider callback that stores a new position in the view model's uiState flow. It replaces the
 * current state with a copy that differs only in the slider field.
 */
package app.eltalin;

import com.alnotec.mobile.ui.screens.neplat.NePlatUiState;
import com.alnotec.mobile.ui.screens.neplat.NePlatViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class NePlatSliderHandler implements Function1<Float, Unit> {
    public final NePlatViewModel viewModel;

    public NePlatSliderHandler(NePlatViewModel neplatViewModel) {
        this.viewModel = neplatViewModel;
    }

    @Override
    public final Unit invoke(Float obj) {
        // Unboxing needs a non-null Float, or this throws.
        float sliderPosition = obj.floatValue();
        NePlatViewModel neplatViewModel = this.viewModel;
        MutableStateFlow<NePlatUiState> mutableStateFlow = neplatViewModel.uiState;
        // Every field is kept except the sixth, the slider position.
        NePlatUiState s = mutableStateFlow.getValue();
        // copy takes every field by position, so any change to NePlatUiState's field order or
        // count must be mirrored in this call.
        mutableStateFlow.setValue(s.copy(s.getKvits(), s.getQuery(), s.getStateFilter(), s.isLoading(), s.isSyncing(), sliderPosition, s.getSuccessMessage(), s.getError(), s.getDetailIndex(), s.getSelected()));
        return Unit.INSTANCE;
    }
}
