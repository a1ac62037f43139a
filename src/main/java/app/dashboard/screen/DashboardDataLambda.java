/*
 * Replays one of three dashboard composables from DashboardScreenKt with arguments captured at
 * construction, using the Composer passed to invoke as a two-argument function. The kind field
 * picks the callee. The untyped data and extra fields are cast to whatever that callee takes, so
 * each kind must be built with matching objects. Every branch passes the captured changed bits
 * with the low bit set, run through updateChangedFlags, plus the captured defaults mask.
 */
package app.dashboard.screen;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.alnotec.mobile.domain.model.DashboardData;
import com.alnotec.mobile.ui.screens.dashboard.DashboardScreenKt;

import java.text.NumberFormat;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DashboardDataLambda implements Function2 {
    /**
     * Kinds 0 and 1 both render ItemsSection, 2 renders ItemsTable, and any other value renders
     * DashboardContent.
     */
    public final int kind;
    /**
     * A List for kinds 0 to 2 and a DashboardData otherwise; a mismatch throws ClassCastException
     * at invoke.
     */
    public final Object data;
    public final float width;
    /**
     * A Modifier for kinds 0 to 2 and a Function0 for any other kind.
     */
    public final Object extra;
    public final int changed;
    public final int defaults;

    public DashboardDataLambda(Object data, float width, Object extra, int changed, int defaults, int kind) {
        this.kind = kind;
        this.data = data;
        this.width = width;
        this.extra = extra;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Unit unit = Unit.INSTANCE;
        // Computed once before the switch because every branch passes the same flags; each branch
        // then casts changedArg to Integer, so it must be an Integer.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        int defaults = this.defaults;
        Object extra = this.extra;
        Object data = this.data;
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                NumberFormat numberFormat = DashboardScreenKt.numberFormat;
                DashboardScreenKt.ItemsSection((List) data, this.width, (Modifier) extra, composer, updateChangedFlags, defaults);
                break;
            case 1:
                Composer composer2 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                NumberFormat numberFormat2 = DashboardScreenKt.numberFormat;
                DashboardScreenKt.ItemsSection((List) data, this.width, (Modifier) extra, composer2, updateChangedFlags, defaults);
                break;
            case 2:
                Composer composer3 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                NumberFormat numberFormat3 = DashboardScreenKt.numberFormat;
                DashboardScreenKt.ItemsTable((List) data, this.width, (Modifier) extra, composer3, updateChangedFlags, defaults);
                break;
            default:
                Composer composer4 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                NumberFormat numberFormat4 = DashboardScreenKt.numberFormat;
                DashboardScreenKt.DashboardContent((DashboardData) data, this.width, (Function0) extra, composer4, updateChangedFlags, defaults);
                break;
        }
        return unit;
    }
}
