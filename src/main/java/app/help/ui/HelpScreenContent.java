/*
 * Restart lambda that re-invokes one of two composables with the Composer it receives: variant 0
 * calls HelpScreen with the stored no-argument callback, and any other variant calls HelpTopicList
 * with the stored one-argument callback. The content field holds whichever callback type the
 * variant needs, so a mismatched pair fails with a ClassCastException only when invoke runs.
 */
package app.help.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alnotec.mobile.ui.screens.help.HelpScreenKt;

import kotlin.Function;
import kotlin.Unit;

public final class HelpScreenContent implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final Function content;
    public final int changed;

    public HelpScreenContent(Function content, int changed, int variant) {
        this.variant = variant;
        this.content = content;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object i, Object obj) {
        switch (this.variant) {
            case 0:

                kotlin.jvm.functions.Function0 function0 = (kotlin.jvm.functions.Function0) this.content;
                int i2 = this.changed;
                ((Integer) obj).intValue();
                // The captured flags get their lowest bit set before updateChangedFlags, and the
                // second argument is cast to Integer, so any other type throws.
                HelpScreenKt.HelpScreen(function0, (Composer) i, RecomposeScopeImplKt.updateChangedFlags(i2 | 1));
                return Unit.INSTANCE;
            default:
                kotlin.jvm.functions.Function1 function1 = (kotlin.jvm.functions.Function1) this.content;
                int i3 = this.changed;
                ((Integer) obj).intValue();
                HelpScreenKt.HelpTopicList(function1, (Composer) i, RecomposeScopeImplKt.updateChangedFlags(i3 | 1));
                return Unit.INSTANCE;
        }
    }
}
