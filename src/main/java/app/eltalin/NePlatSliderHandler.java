package app.eltalin;

import com.alnotec.mobile.ui.screens.neplat.NePlatUiState;
import com.alnotec.mobile.ui.screens.neplat.NePlatViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class NePlatSliderHandler implements Function1 {
    public final NePlatViewModel viewModel;

    public NePlatSliderHandler(NePlatViewModel neplatViewModel) {
        this.viewModel = neplatViewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        float sliderPosition = ((Float)obj).floatValue();
        NePlatViewModel neplatViewModel = this.viewModel;
        MutableStateFlow mutableStateFlow = neplatViewModel.uiState;
        // 479 is binary 111011111, with every bit set but bit 5, so copy$default keeps all fields
        // except the sixth, the slider position.
        mutableStateFlow.setValue(NePlatUiState.copy$default((NePlatUiState)mutableStateFlow.getValue(), null, null, null, false, false, sliderPosition, null, null, 0, 479));
        return Unit.INSTANCE;
    }
}
