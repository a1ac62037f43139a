package theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alnotec.mobile.ui.theme.SubscriberRowColors;
import com.alnotec.mobile.ui.theme.ThemeKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Recomposition callback that re-enters SprnTheme with the captured icon, colors, selection, index,
 * enabled flag and content.
 */
public final class ThemeContent implements Function2 {
    public final /* synthetic */ int icon;
    public final /* synthetic */ SubscriberRowColors colors;
    public final /* synthetic */ boolean selected;
    public final /* synthetic */ int index;
    public final /* synthetic */ boolean enabled;
    public final /* synthetic */ Function2 content;
    public final /* synthetic */ int changedFlags;
    public final /* synthetic */ int flags;

    public /* synthetic */ ThemeContent(int n, SubscriberRowColors subscriberRowColors, boolean bl, int n2, boolean bl2, Function2 function2, int n3, int n4) {
        this.icon = n;
        this.colors = subscriberRowColors;
        this.selected = bl;
        this.index = n2;
        this.enabled = bl2;
        this.content = function2;
        this.changedFlags = n3;
        this.flags = n4;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        int n = this.icon;
        SubscriberRowColors subscriberRowColors = this.colors;
        boolean bl = this.selected;
        int n2 = this.index;
        boolean bl2 = this.enabled;
        Function2 function2 = this.content;
        int n3 = this.flags;
        Composer composer = (Composer)object;
        ((Integer)object2).intValue();
        // changedFlags gets the lowest bit so SprnTheme recomposes instead of skipping. The flags
        // field is passed unchanged as the final argument.
        ThemeKt.SprnTheme(n, subscriberRowColors, bl, n2, bl2, function2, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), n3);
        return Unit.INSTANCE;
    }
}
