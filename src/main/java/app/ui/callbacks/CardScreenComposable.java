package app.ui.callbacks;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import com.alnotec.mobile.ui.screens.cards.CardAbonScreenKt;
import com.alnotec.mobile.ui.screens.cards.CardPromAbonScreenKt;
import com.alnotec.mobile.ui.screens.cards.CardPromWcountScreenKt;
import com.alnotec.mobile.ui.screens.cards.CardWcountScreenKt;
import com.alnotec.mobile.ui.screens.filter.PromFilterScreenKt;
import com.alnotec.mobile.ui.screens.filter.VedFilterScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Replays IconSection with the same title, icon, colour and content for one of six screens. Values
 * 0 to 4 select the screens in case order. Any other value, including negatives, falls through to
 * the subscriber filter's, which is the one IconSection of the filter screens (PromFilterScreenKt).
 */
public final class CardScreenComposable implements Function2 {

    /** Selects which screen's icon section is re-invoked. */
    public final int variant;

    public final String title;

    public final ImageVector icon;

    public final long color;

    public final Function3 content;

    public final int changed;

    /**
     * variant is the last argument here, after changed. Both are ints, so swapping them still
     * compiles but picks the wrong screen.
     */
    public CardScreenComposable(String title, ImageVector icon, long color, Function3 content, int changed, int variant) {
        this.variant = variant;
        this.title = title;
        this.icon = icon;
        this.color = color;
        this.content = content;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Unit unit = Unit.INSTANCE;
        ((Integer) changedObj).intValue();
        switch (this.variant) {
            case 0:
                // Bit 0 is set before updateChangedFlags so the replayed call counts as forced.
                CardAbonScreenKt.AbonSection(this.title, this.icon, this.color, this.content, (Composer) composerObj, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return unit;
            case 1:
                CardPromAbonScreenKt.IconSection(this.title, this.icon, this.color, this.content, (Composer) composerObj, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return unit;
            case 2:
                CardPromWcountScreenKt.IconSection(this.title, this.icon, this.color, this.content, (Composer) composerObj, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return unit;
            case 3:
                CardWcountScreenKt.MeterInfoSection(this.title, this.icon, this.color, this.content, (Composer) composerObj, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return unit;
            case 4:
                PromFilterScreenKt.IconSection(this.title, this.icon, this.color, this.content, (Composer) composerObj, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return unit;
            default:
                PromFilterScreenKt.IconSection(this.title, this.icon, this.color, this.content, (Composer) composerObj, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return unit;
        }
    }
}
