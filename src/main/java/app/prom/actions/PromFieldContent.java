/*
 * Redraws a reading panel with fixed arguments when called with a Composer and a changed-flags
 * value. The arguments are captured once at construction and passed through unchanged on every
 * call. Each call sets the low bit of the stored changed flags, which Compose reads as a forced
 * recomposition.
 */
package app.prom.actions;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alnotec.mobile.ui.screens.prom.PromScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * The fields keep the panel arguments; changedFlags and extraFlags are Compose bit masks.
 */
public final class PromFieldContent implements Function2 {
    public final String title;
    public final int count;
    public final boolean enabled;
    public final boolean readOnly;
    public final boolean visible;
    public final Function1 onChange;
    public final Function0 onClick;
    public final Function0 onSave;
    public final Function0 onDismiss;
    public final int changedFlags;
    public final int extraFlags;

    public PromFieldContent(String title, int count, boolean enabled, boolean readOnly, boolean visible, Function1 onChange, Function0 onClick, Function0 onSave, Function0 onDismiss, int changedFlags, int extraFlags) {
        this.title = title;
        this.count = count;
        this.enabled = enabled;
        this.readOnly = readOnly;
        this.visible = visible;
        this.onChange = onChange;
        this.onClick = onClick;
        this.onSave = onSave;
        this.onDismiss = onDismiss;
        this.changedFlags = changedFlags;
        this.extraFlags = extraFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerValue, Object changedValue) {
        String title = this.title;
        int count = this.count;
        boolean enabled = this.enabled;
        boolean readOnly = this.readOnly;
        boolean visible = this.visible;
        Function1 onChange = this.onChange;
        Function0 onClick = this.onClick;
        Function0 onSave = this.onSave;
        Function0 onDismiss = this.onDismiss;
        int extraFlags = this.extraFlags;
        // The first argument must be a Composer and the second an Integer, or a ClassCastException
        // is thrown; the Integer's value is ignored.
        Composer composer = (Composer) composerValue;
        ((Integer) changedValue).intValue();
        float rowCardHeight = PromScreenKt.rowCardHeight;
        // For example, stored flags of 4 become 5 before updateChangedFlags adjusts them.
        PromScreenKt.PromReadingPanel(title, count, enabled, readOnly, visible, onChange, onClick, onSave, onDismiss, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), extraFlags);
        return Unit.INSTANCE;
    }
}
