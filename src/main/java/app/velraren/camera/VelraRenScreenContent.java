/*
 * Replays a call to VelraRenScreenKt.CameraPreviewWithAnalysis. The loading and enabled flags,
 * code, content lambda and onResult callback are captured at construction, and the Composer is the
 * one passed when the action runs.
 */
package app.velraren.camera;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alnotec.mobile.ui.screens.velraren.VelraRenScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class VelraRenScreenContent implements Function2 {
    public final boolean isLoading;
    public final boolean isEnabled;
    public final int code;
    public final Function2 content;
    public final Function1 onResult;
    /**
     * Changed flags from construction. Only this stored value, with its lowest bit set, reaches
     * CameraPreviewWithAnalysis.
     */
    public final int flags;

    public VelraRenScreenContent(boolean isLoading, boolean isEnabled, int code, Function2 content, Function1 onResult, int flags) {
        this.isLoading = isLoading;
        this.isEnabled = isEnabled;
        this.code = code;
        this.content = content;
        this.onResult = onResult;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        boolean isLoading = this.isLoading;
        boolean isEnabled = this.isEnabled;
        int code = this.code;
        Function2 content = this.content;
        Function1 onResult = this.onResult;
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // The argument order must match CameraPreviewWithAnalysis, with the composer placed
        // between onResult and the normalized flags.
        VelraRenScreenKt.CameraPreviewWithAnalysis(isLoading, isEnabled, code, content, onResult, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
        return Unit.INSTANCE;
    }
}
