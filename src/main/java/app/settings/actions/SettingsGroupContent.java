/*
 * Replays a SettingsGroup call with the title, icon, color, enabled flag, click callback and
 * content lambda captured at construction, using the Composer it is invoked with. It has a single
 * target, with no mode switch, so every invocation draws the same group with the same inputs.
 */
package app.settings.actions;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import com.alnotec.mobile.ui.screens.settings.SettingsScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class SettingsGroupContent implements Function2 {
    public final String title;
    public final ImageVector icon;
    /**
     * The color is carried as a raw long, the form a Compose Color packs into, and it is passed
     * through unchanged.
     */
    public final long color;
    public final boolean enabled;
    public final Function0 onClick;
    /**
     * This is the three-argument body lambda handed to SettingsGroup; this class never invokes it
     * directly.
     */
    public final Function3 content;
    public final int changed;

    public SettingsGroupContent(String title, ImageVector icon, long color, boolean enabled, Function0 onClick, Function3 content, int changed) {
        this.title = title;
        this.icon = icon;
        this.color = color;
        this.enabled = enabled;
        this.onClick = onClick;
        this.content = content;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        String title = this.title;
        ImageVector icon = this.icon;
        long color = this.color;
        boolean enabled = this.enabled;
        Function0 onClick = this.onClick;
        Function3 content = this.content;
        // Only the captured flags reach SettingsGroup, and the caller's changed value is dropped.
        // Bit 1 is ORed in, so a captured 0 is sent as 1.
        int updatedChanged = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        SettingsScreenKt.SettingsGroup(title, icon, color, enabled, onClick, content, composer, updatedChanged);
        return Unit.INSTANCE;
    }
}
