/*
 * Recompose callback that redraws CaptureControls with the two flags and the click handler it
 * captured when created.
 */
package app.capture;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alnotec.mobile.ui.screens.photo.MeterPhotoCaptureScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class MeterPhotoCaptureComposable implements Function2 {
    public final boolean flag1;
    public final boolean flag2;
    public final Function0 onClick;
    public final int changedFlags;

    public MeterPhotoCaptureComposable(boolean flag1, boolean flag2, Function0 onAction, int changedFlags) {
        this.flag1 = flag1;
        this.flag2 = flag2;
        this.onClick = onAction;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object object) {
        Composer composer = (Composer)composerArg;
        ((Integer)object).intValue();
        // The composer's changed argument is unboxed but not used. The stored flags get their
        // lowest bit set and then pass through updateChangedFlags, so a stored 4 goes in as 5.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        MeterPhotoCaptureScreenKt.CaptureControls(this.flag1, this.flag2, this.onClick, composer, updatedFlags);
        return Unit.INSTANCE;
    }
}
