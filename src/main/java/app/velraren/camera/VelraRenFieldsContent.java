/*
 * Replays a call to VelraRenScreenKt.ResultColumn with twelve values captured at construction,
 * acting as a composable function that takes a Composer and a changed-flags integer. Only the
 * composer is taken from the invocation. The flags given to ResultColumn are derived from the
 * stored changedFlags.
 */
package app.velraren.camera;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.alnotec.mobile.ui.screens.velraren.VelraRenScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class VelraRenFieldsContent implements Function2 {
    public final String serial;
    public final long reading;
    public final String unit;
    public final String label;
    public final String hint;
    public final Integer maxLength;
    public final Boolean isError;
    public final Boolean isReadOnly;
    public final Boolean isRequired;
    public final Modifier modifier;
    /**
     * Changed flags captured at construction. On each run the lowest bit is set and the result
     * goes through updateChangedFlags.
     */
    public final int changedFlags;
    /**
     * Passed as the last argument to ResultColumn, after the composer and the flags, to match that
     * call's parameter order.
     */
    public final int iconRes;

    public VelraRenFieldsContent(String serial, long reading, String unit, String label, String hint, Integer maxLength, Boolean isError, Boolean isReadOnly, Boolean isRequired, Modifier modifier,
            int changedFlags, int iconRes) {
        this.serial = serial;
        this.reading = reading;
        this.unit = unit;
        this.label = label;
        this.hint = hint;
        this.maxLength = maxLength;
        this.isError = isError;
        this.isReadOnly = isReadOnly;
        this.isRequired = isRequired;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
        this.iconRes = iconRes;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        String serial = this.serial;
        long reading = this.reading;
        String unit = this.unit;
        String label = this.label;
        String hint = this.hint;
        Integer maxLength = this.maxLength;
        Boolean isError = this.isError;
        Boolean isReadOnly = this.isReadOnly;
        Boolean isRequired = this.isRequired;
        Modifier modifier = this.modifier;
        int iconRes = this.iconRes;
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Setting the lowest bit marks the call as forced in Compose's changed-flags encoding, so
        // ResultColumn is not skipped because of unchanged arguments.
        VelraRenScreenKt.ResultColumn(serial, reading, unit, label, hint, maxLength, isError, isReadOnly, isRequired, modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1),
                iconRes);
        return Unit.INSTANCE;
    }
}
