/*
 * Recompose callback shared by two composables, chosen by branch. Branch 0 redraws ToggleButton
 * with the flag and a no-argument callback, and any other branch redraws CameraPreview with the
 * flag and a one-argument callback. The content field is typed only as Function and cast inside
 * each branch. The caller must therefore pair branch 0 with a Function0 and other branches with a
 * Function1, or the cast throws ClassCastException.
 */
package app.capture;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alnotec.mobile.ui.screens.photo.MeterPhotoCaptureScreenKt;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MeterPhotoScreenComposable implements Function2 {
    public final int branch;
    public final boolean flag;
    public final Function content;
    public final int changedFlags;

    public MeterPhotoScreenComposable(boolean flag, Function content, int changedFlags, int branch) {
        this.branch = branch;
        this.flag = flag;
        this.content = content;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Unit unit = Unit.INSTANCE;
        int branch = this.branch;
        boolean flag = this.flag;
        int changedFlags = this.changedFlags;
        Function content = this.content;
        switch (branch) {
            case 0: {
                Function0 function0 = (Function0)content;
                Composer composer = (Composer)composerArg;
                ((Integer)changedArg).intValue();
                // In both branches the stored flags get bit 0 set before updateChangedFlags; for
                // example, 2 becomes 3. The changed argument from the composer is not used.
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                MeterPhotoCaptureScreenKt.ToggleButton(flag, function0, composer, updatedFlags);
                return unit;
            }
            default: {
                Function1 function1 = (Function1)content;
                Composer composer = (Composer)composerArg;
                ((Integer)changedArg).intValue();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                MeterPhotoCaptureScreenKt.CameraPreview(flag, function1, composer, updatedFlags);
                return unit;
            }
        }
    }
}
