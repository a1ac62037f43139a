/*
 * Starts a photo pick for whichever Pokaz the screen currently shows. On each invoke it reads
 * PeldelixState from uiState. If a current Pokaz exists, it hands the repository, context,
 * launcher and the four state holders to pickPhoto, together with that Pokaz's wcode, conscode and
 * period. The Pokaz is read at click time rather than captured, so a later selection is used
 * without building a new instance.
 */
package app.peldelix;

import android.content.Context;

import androidx.activity.compose.ManagedActivityResultLauncher;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import com.alnotec.mobile.domain.model.Pokaz;
import com.alnotec.mobile.domain.repository.PhotoRepository;
import com.alnotec.mobile.ui.screens.peldelix.PeldelixScreenKt;
import com.alnotec.mobile.ui.screens.peldelix.PeldelixState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PhotoPickLambda implements Function0 {
    public final State uiState;
    public final PhotoRepository photoRepository;
    public final Context context;
    public final ManagedActivityResultLauncher launcher;
    /**
     * This and the three MutableState fields go to pickPhoto as they are. This class never reads
     * or writes them itself.
     */
    public final MutableIntState photoIndex;
    public final MutableState photoState;
    public final MutableState cameraState;
    public final MutableState errorState;

    public PhotoPickLambda(State uiState, PhotoRepository photoRepository, Context context, ManagedActivityResultLauncher launcher, MutableIntState photoIndex, MutableState photoState, MutableState cameraState, MutableState errorState) {
        this.uiState = uiState;
        this.photoRepository = photoRepository;
        this.context = context;
        this.launcher = launcher;
        this.photoIndex = photoIndex;
        this.photoState = photoState;
        this.cameraState = cameraState;
        this.errorState = errorState;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        float rowHeight = PeldelixScreenKt.SubscriberRowHeight;
        Pokaz pokaz = ((PeldelixState) uiState.getValue()).getCurrentPokaz();
        // With no current Pokaz nothing happens: pickPhoto is not called, so no launch and no
        // state write happens.
        if (pokaz != null) {
            PeldelixScreenKt.pickPhoto(photoRepository, context, launcher, photoIndex, photoState, cameraState, errorState, pokaz.getWcode(), pokaz.getConscode(), pokaz.getPeriod());
        }
        return unit;
    }
}
