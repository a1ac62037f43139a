/*
 * Recompose callback that redraws PhotoScreen with the mode, result callback, dismiss callback and
 * view model it captured when created. It carries two separate flag words. changedFlags is
 * adjusted on every call, while flags is passed through unchanged as the final argument.
 */
package app.capture;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alnotec.mobile.ui.screens.photo.PhotoScreenKt;
import com.alnotec.mobile.ui.screens.photo.PhotoViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PhotoScreenComposable implements Function2 {
    public final int mode;
    public final Function1 onResult;
    public final Function0 onDismiss;
    public final PhotoViewModel viewModel;
    public final int changedFlags;
    public final int flags;

    public PhotoScreenComposable(int mode, Function1 onResult, Function0 onAction, PhotoViewModel photoViewModel, int changedFlags, int flags) {
        this.mode = mode;
        this.onResult = onResult;
        this.onDismiss = onAction;
        this.viewModel = photoViewModel;
        this.changedFlags = changedFlags;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        int mode = this.mode;
        Function1 function1 = this.onResult;
        Function0 function0 = this.onDismiss;
        PhotoViewModel photoViewModel = this.viewModel;
        int flags = this.flags;
        Composer composer = (Composer)object;
        ((Integer)object2).intValue();
        // Bit 0 is set before updateChangedFlags, as in the other recompose callbacks here; for
        // example, a stored 0 becomes 1. The composer's own changed argument is discarded.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        PhotoScreenKt.PhotoScreen(mode, function1, function0, photoViewModel, composer, updatedFlags, flags);
        return Unit.INSTANCE;
    }
}
