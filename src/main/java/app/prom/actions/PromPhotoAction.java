/*
 * Starts a photo capture for the Prom currently selected in the screen state. The selection is
 * read when the action runs, not when it is built, so it follows the latest state. If nothing is
 * selected, the call does nothing. Otherwise the repository, context, launcher and the index,
 * photo, error and loading states are passed to startPhotoCapture together with the selected
 * Prom's identifying fields.
 */
package app.prom.actions;

import android.content.Context;

import androidx.activity.compose.ManagedActivityResultLauncher;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import com.alnotec.mobile.domain.model.Prom;
import com.alnotec.mobile.domain.repository.PhotoRepository;
import com.alnotec.mobile.ui.screens.prom.PromScreenKt;
import com.alnotec.mobile.ui.screens.prom.PromUiState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The photo, error and loading states and the index are handed to startPhotoCapture, which
 * receives the states the screen observes.
 */
public final class PromPhotoAction implements Function0 {
    public final Context context;
    public final State uiState;
    public final ManagedActivityResultLauncher launcher;
    public final MutableIntState index;
    public final PhotoRepository repository;
    public final MutableState photo;
    public final MutableState error;
    public final MutableState loading;

    public PromPhotoAction(State uiState, PhotoRepository repository, Context context, ManagedActivityResultLauncher launcher, MutableIntState index, MutableState photo, MutableState error, MutableState loading) {
        this.uiState = uiState;
        this.repository = repository;
        this.context = context;
        this.launcher = launcher;
        this.index = index;
        this.photo = photo;
        this.error = error;
        this.loading = loading;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        PhotoRepository repository = this.repository;
        Context context = this.context;
        ManagedActivityResultLauncher launcher = this.launcher;
        MutableIntState index = this.index;
        MutableState photo = this.photo;
        MutableState error = this.error;
        MutableState loading = this.loading;
        float rowCardHeight = PromScreenKt.rowCardHeight;
        // uiState is read at each call, so a selection changed after construction is still
        // honoured.
        Prom prom = ((PromUiState) this.uiState.getValue()).getSelectedProm();
        // With no selected Prom, no capture starts and no state changes.
        if (prom != null) {
            // The Prom's wcode, nplat and period are passed in that order.
            PromScreenKt.startPhotoCapture(repository, context, launcher, index, photo, error, loading, prom.getWcode(), prom.getNplat(), prom.getPeriod());
        }
        return Unit.INSTANCE;
    }
}
