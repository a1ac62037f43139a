/*
 * Replays a SettingsSwitchRow call using the captured title, checked state, change callback, icon
 * and enabled flag whenever it is invoked with a Composer. Checked is copied at construction, so a
 * rerun shows the state as it was when this object was built. Showing a different value needs a
 * new instance.
 */
package app.settings.actions;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import com.alnotec.mobile.ui.screens.settings.SettingsScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SettingsRowContent implements Function2 {

    public final String title;
    public final boolean checked;
    public final Function1 onCheckedChange;
    public final ImageVector icon;
    public final boolean enabled;
    public final int changed;
    /**
     * This is kept apart from changed: it goes out as its own trailing argument after the
     * composer, and the OR never touches it.
     */
    public final int flags;

    public SettingsRowContent(String title, boolean checked, Function1 onCheckedChange, ImageVector icon, boolean enabled, int changed, int flags) {
        this.title = title;
        this.checked = checked;
        this.onCheckedChange = onCheckedChange;
        this.icon = icon;
        this.enabled = enabled;
        this.changed = changed;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        String title = this.title;
        boolean checked = this.checked;
        Function1 onCheckedChange = this.onCheckedChange;
        ImageVector icon = this.icon;
        boolean enabled = this.enabled;
        int defaultFlags = this.flags;
        // Two ints follow the composer, first the adjusted changed value and then flags as
        // captured. Swapping them would hand each bit set to the wrong parameter.
        int updatedChanged = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        SettingsScreenKt.SettingsSwitchRow(title, checked, onCheckedChange, icon, enabled, composer, updatedChanged, defaultFlags);
        return Unit.INSTANCE;
    }
}
