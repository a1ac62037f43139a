/*
 * Re-runs one of several dashboard section composables with a captured data object and width,
 * handing them the Composer given to invoke. It carries no defaults mask, and each branch builds
 * its own flags from the captured changed value with its low bit set. The kind field decides both
 * the callee and how data is cast: a DashboardData for kinds 0 to 3, and a String title for any
 * other kind, drawn by SvodScreenKt.SectionTitle.
 */
package app.dashboard.screen;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alnotec.mobile.domain.model.DashboardData;
import com.alnotec.mobile.ui.screens.dashboard.DashboardScreenKt;
import com.alnotec.mobile.ui.screens.svod.SvodScreenKt;

import java.text.NumberFormat;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DashboardSectionLambda implements Function2 {
    /**
     * 0 is the overview, 1 the details, 2 and 3 both the summary, and anything else the section
     * title.
     */
    public final int kind;
    /**
     * Cast per kind at invoke, so a DashboardData paired with a title kind, or a String paired
     * with a section kind, fails with ClassCastException.
     */
    public final Object data;
    public final float width;
    public final int changed;

    public DashboardSectionLambda(Object data, float width, int changed, int kind) {
        this.kind = kind;
        this.data = data;
        this.width = width;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Unit unit = Unit.INSTANCE;
        Object data = this.data;
        int changed = this.changed;
        float width = this.width;
        // Each branch casts composerArg to Composer and changedArg to Integer before its call, so
        // a wrong argument type fails before anything is drawn.
        switch (this.kind) {
            case 0:
                DashboardData dashboardData = (DashboardData) data;
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                NumberFormat numberFormat = DashboardScreenKt.numberFormat;
                DashboardScreenKt.DashboardOverview(dashboardData, width, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                break;
            case 1:
                DashboardData dashboardData2 = (DashboardData) data;
                Composer composer2 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                NumberFormat numberFormat2 = DashboardScreenKt.numberFormat;
                DashboardScreenKt.DashboardDetails(dashboardData2, width, composer2, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                break;
            case 2:
                DashboardData dashboardData3 = (DashboardData) data;
                Composer composer3 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                NumberFormat numberFormat3 = DashboardScreenKt.numberFormat;
                DashboardScreenKt.DashboardSummary(dashboardData3, width, composer3, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                break;
            // Same call as kind 2, so the two kinds draw the same summary.
            case 3:
                DashboardData dashboardData4 = (DashboardData) data;
                Composer composer4 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                NumberFormat numberFormat4 = DashboardScreenKt.numberFormat;
                DashboardScreenKt.DashboardSummary(dashboardData4, width, composer4, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                break;
            // Reached by any kind above 3 or below 0, where data must be a String.
            default:
                String title = (String) data;
                Composer composer5 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                float padding = SvodScreenKt.getContentPadding();
                SvodScreenKt.SectionTitle(title, width, composer5, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                break;
        }
        return unit;
    }
}
