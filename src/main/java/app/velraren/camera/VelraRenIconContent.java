/*
 * Replays a call to VelraRenScreenKt.ConfidenceBar with the captured iconRes and changed flags,
 * using the Composer supplied when the action runs.
 */
package app.velraren.camera;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alnotec.mobile.ui.screens.velraren.VelraRenScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class VelraRenIconContent implements Function2 {
    public final int iconRes;
    public final int changedFlags;

    public VelraRenIconContent(int iconRes, int changedFlags) {
        this.iconRes = iconRes;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // The lowest bit is set before the flags are normalized, so each replay is treated as a
        // forced recomposition of ConfidenceBar.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        VelraRenScreenKt.ConfidenceBar(iconRes, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
