/*
 * Captures the arguments of a SvodScreenKt.DataCell call and replays them when Compose invokes it
 * with a Composer and an Integer, then returns Unit. DataCell therefore runs again with the same
 * string, float, long and int values on each recomposition.
 */
package svod;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alnotec.mobile.ui.screens.svod.SvodScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SvodHeaderContent implements Function2 {
    public final /* synthetic */ String text;
    public final /* synthetic */ float width;
    public final /* synthetic */ long color;
    public final /* synthetic */ int style;
    public final /* synthetic */ int maxLines;
    /**
     * Its lowest bit is set before it passes through updateChangedFlags, so the replayed DataCell
     * call does not skip.
     */
    public final /* synthetic */ int changedFlags;
    public final /* synthetic */ int extraFlags;

    public /* synthetic */ SvodHeaderContent(String string, float f, long l, int n, int n2, int n3, int n4) {
        this.text = string;
        this.width = f;
        this.color = l;
        this.style = n;
        this.maxLines = n2;
        this.changedFlags = n3;
        this.extraFlags = n4;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        String string = this.text;
        float f = this.width;
        long l = this.color;
        int n = this.style;
        int n2 = this.maxLines;
        int n3 = this.extraFlags;
        Composer composer = (Composer)object;
        ((Integer)object2).intValue();
        SvodScreenKt.DataCell(string, f, l, n, n2, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), n3);
        return Unit.INSTANCE;
    }
}
