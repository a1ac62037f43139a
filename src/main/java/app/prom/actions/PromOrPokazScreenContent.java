/*
 * Redraws one of three row cards when called with a Composer and a changed-flags value. The mode,
 * fixed at construction, chooses the card: 0 draws PromRowCard, 1 draws PromMeterCard and any
 * other value draws MeterRow. The item is stored untyped and cast on each call, so its runtime
 * type must match the mode. Each branch passes the captured arguments unchanged, apart from the
 * changed flags.
 */
package app.prom.actions;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alnotec.mobile.domain.model.Pokaz;
import com.alnotec.mobile.domain.model.Prom;
import com.alnotec.mobile.ui.screens.peldelix.PeldelixScreenKt;
import com.alnotec.mobile.ui.screens.prom.PromScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * One class covers three cards that share the same argument list apart from the item type.
 */
public final class PromOrPokazScreenContent implements Function2 {
    public final int changedFlags;
    public final boolean enabled;
    public final int extraFlags;
    public final Object item;
    public final int mode;
    public final Function0 onCancel;
    public final Function0 onConfirm;
    public final float padding;

    /**
     * item must be a Prom for modes 0 and 1 and a Pokaz for any other mode.
     */
    public PromOrPokazScreenContent(Object item, boolean enabled, float padding, Function0 onConfirm, Function0 onCancel, int changedFlags, int extraFlags, int mode) {
        this.mode = mode;
        this.item = item;
        this.enabled = enabled;
        this.padding = padding;
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
        this.changedFlags = changedFlags;
        this.extraFlags = extraFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerValue, Object changedValue) {
        Unit unit = Unit.INSTANCE;
        int mode = this.mode;
        int changedFlags = this.changedFlags;
        Object item = this.item;
        // The item is cast inside each branch, so a mismatched item fails only when the card is
        // drawn, not when this object is built.
        switch (mode) {
            case 0: {
                Prom prom = (Prom) item;
                boolean enabled = this.enabled;
                float padding = this.padding;
                Function0 onConfirm = this.onConfirm;
                Function0 onCancel = this.onCancel;
                int extraFlags = this.extraFlags;
                Composer composer = (Composer) composerValue;
                ((Integer) changedValue).intValue();
                float rowCardHeight = PromScreenKt.rowCardHeight;
                // The low bit is set on the captured flags so Compose treats this call as a forced
                // recomposition; for example, flags 6 become 7.
                PromScreenKt.PromRowCard(prom, enabled, padding, onConfirm, onCancel, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), extraFlags);
                return unit;
            }
            case 1: {
                Prom prom = (Prom) item;
                boolean enabled = this.enabled;
                float padding = this.padding;
                Function0 onConfirm = this.onConfirm;
                Function0 onCancel = this.onCancel;
                int extraFlags = this.extraFlags;
                Composer composer = (Composer) composerValue;
                ((Integer) changedValue).intValue();
                float rowCardHeight = PromScreenKt.rowCardHeight;
                // Same arguments as PromRowCard, but drawn as the meter card.
                PromScreenKt.PromMeterCard(prom, enabled, padding, onConfirm, onCancel, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), extraFlags);
                return unit;
            }
            // Any mode other than 0 or 1, including a negative one, lands here and needs a Pokaz
            // item.
            default: {
                Pokaz pokaz = (Pokaz) item;
                boolean enabled = this.enabled;
                float padding = this.padding;
                Function0 onConfirm = this.onConfirm;
                Function0 onCancel = this.onCancel;
                int extraFlags = this.extraFlags;
                Composer composer = (Composer) composerValue;
                ((Integer) changedValue).intValue();
                float subscriberRowHeight = PeldelixScreenKt.SubscriberRowHeight;
                PeldelixScreenKt.MeterRow(pokaz, enabled, padding, onConfirm, onCancel, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), extraFlags);
                return unit;
            }
        }
    }
}
