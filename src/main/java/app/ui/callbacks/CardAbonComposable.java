package app.ui.callbacks;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alnotec.mobile.ui.screens.cards.CardAbonScreenKt;
import com.alnotec.mobile.ui.screens.cards.CardPromAbonScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Replays the card's status row (the subscriber card's AbonStatusRow, the promo card's StatusLabel)
 * with the same text and flag.
 */
public final class CardAbonComposable implements Function2 {

    /** 0 re-invokes the subscriber card label, anything else the promo card label. */
    public final int variant;

    public final String text;

    public final boolean flag;

    public final int changed;

    /**
     * changed comes before variant. Both are ints, so a swapped call compiles silently.
     */
    public CardAbonComposable(int changed, int variant, String text, boolean flag) {
        this.variant = variant;
        this.text = text;
        this.flag = flag;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Unit unit = Unit.INSTANCE;
        ((Integer) changedObj).intValue();
        switch (this.variant) {
            case 0:
                CardAbonScreenKt.AbonStatusRow(this.text, this.flag, (Composer) composerObj, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return unit;
            // Any non-zero variant, including negatives, uses the promo card label.
            default:
                CardPromAbonScreenKt.StatusLabel(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), (Composer) composerObj, this.text, this.flag);
                return unit;
        }
    }
}
