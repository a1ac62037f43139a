/*
 * Holds the arguments of one composable call so that it can be replayed later with a fresh
 * Composer. Kind 0 calls CompactSwitch, treating icon as a Modifier and onClick as a Function1
 * change handler. Any other kind calls StateFilterChip, treating icon as an ImageVector and
 * onClick as a Function0. The label, selected flag, color and both flag words pass through
 * unchanged.
 */
package app.filter.callbacks;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import com.alnotec.mobile.ui.screens.filter.VedFilterScreenKt;
import com.alnotec.mobile.ui.screens.neplat.NePlatScreenKt;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Auto-extracted composables (parameter passthrough lambdas).
public final class ComposeActionLambda implements Function2 {
    public final int kind;
    public final String label;
    public final boolean selected;
    /**
     * Typed as Object because it carries a Modifier for kind 0 and an ImageVector for every other
     * kind.
     */
    public final Object icon;
    public final long color;
    public final Function onClick;
    public final int flags;
    public final int extraFlags;


    public ComposeActionLambda(String label, boolean selected, Object icon, long color, Function onClick, int flags, int extraFlags, int kindDefault) {
        this.kind = kindDefault;
        this.label = label;
        this.selected = selected;
        this.icon = icon;
        this.color = color;
        this.onClick = onClick;
        this.flags = flags;
        this.extraFlags = extraFlags;
    }

    @Override
    public final Object invoke(Object a0, Object a1) {
        // The Composer comes from the caller. The Integer second argument is unboxed but ignored,
        // and the saved flags are used instead.
        Composer composer = (Composer) a0;
        ((Integer) a1).intValue();
        Unit result = Unit.INSTANCE;
        switch (this.kind) {
            case 0: { String title = this.label;
        boolean checked = this.selected;
        Modifier modifier = (Modifier) this.icon;
        long color = this.color;
        Function1 onCheckedChange = (Function1) this.onClick;
        int extraFlags = this.extraFlags;
        Composer composer2 = composer;
        // Sets bit 0 of the saved changed-flags before updateChangedFlags adjusts them for the
        // replayed call. extraFlags passes through as is.
        int flags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        VedFilterScreenKt.CompactSwitch(title, checked, modifier, color, onCheckedChange, composer2, flags, extraFlags); break; }
            default: { String title = this.label;
        boolean selected = this.selected;
        ImageVector icon = (ImageVector) this.icon;
        long color = this.color;
        Function0 onClick = (Function0) this.onClick;
        int extraFlags = this.extraFlags;
        Composer composer2 = composer;
        int flags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        NePlatScreenKt.StateFilterChip(title, selected, icon, color, onClick, composer2, flags, extraFlags); break; }
        }
        return result;
    }
}
