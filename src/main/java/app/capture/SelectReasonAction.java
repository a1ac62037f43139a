/*
 * Callback bound to one Reason. When invoked, it stores that reason's id in the selected-index
 * state and writes false to the visibility state, so the selection and the hide happen together.
 */
package app.capture;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import com.alnotec.mobile.domain.model.Reason;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SelectReasonAction implements Function0 {
    public final Reason reason;
    public final MutableIntState selectedIndex;
    public final MutableState visibleState;

    public SelectReasonAction(Reason reason, MutableIntState intState, MutableState mutableState) {
        this.reason = reason;
        this.selectedIndex = intState;
        this.visibleState = mutableState;
    }

    @Override
    public final Object invoke() {
        Reason reason = this.reason;
        // Stores the Reason's own id, not its position in any list.
        int id = reason.getId();
        this.selectedIndex.setIntValue(id);
        Boolean bl = Boolean.FALSE;
        this.visibleState.setValue(bl);
        return Unit.INSTANCE;
    }
}
