/*
 * Replays a SettingsSelectRow call with a captured label and selection callback. It uses the
 * Composer given at invocation and the captured changed flags with bit 1 set.
 */
package app.settings.actions;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alnotec.mobile.ui.screens.settings.SettingsScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SettingsSelectContent implements Function2 {

    public final String label;
    public final Function1 onSelect;
    public final int changed;

    public SettingsSelectContent(String label, Function1 onSelect, int changed) {
        this.label = label;
        this.onSelect = onSelect;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        String label = this.label;
        Function1 onSelect = this.onSelect;
        // The caller's changed argument plays no part here; a captured 0 goes into
        // updateChangedFlags as 1.
        int updatedChanged = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        SettingsScreenKt.SettingsSelectRow(label, onSelect, composer, updatedChanged);
        return Unit.INSTANCE;
    }
}
