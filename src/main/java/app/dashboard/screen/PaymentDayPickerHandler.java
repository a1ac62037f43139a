/*
 * Turns a tap on the payment bar chart into a selected day. Given the tap offset, it splits the
 * scope's tap area into equal columns, one for each entry of days. It then reports the day number
 * of the entry under the tap to onDaySelected.
 */
package app.dashboard.screen;

import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.PointerInputScope;
import com.alnotec.mobile.ui.screens.dashboard.PaymentBarChart3DTapsKt;

import com.alnotec.mobile.domain.model.PaymentDay;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

public final class PaymentDayPickerHandler implements Function1<Offset, Unit> {
    public final PointerInputScope scope;
    /**
     * Must hold PaymentDay elements and be non-empty: with zero entries the clamp range becomes 0
     * to -1, and coerceIn throws IllegalArgumentException.
     */
    public final List days;
    public final Function1 onDaySelected;

    public PaymentDayPickerHandler(PointerInputScope scope, List days, Function1 onDaySelected) {
        this.scope = scope;
        this.days = days;
        this.onDaySelected = onDaySelected;
    }

    // Maps the tap's x position to the day whose column lies under it
    @Override // kotlin.jvm.functions.Function1
    public final Unit invoke(Offset offset) {
        float totalWidth = PaymentBarChart3DTapsKt.tapAreaWidth(this.scope);
        List days = this.days;
        float columnWidth = totalWidth / days.size();
        // Float division, then truncation toward zero; for a 300-wide area and 5 days each column
        // is 60 wide, so x = 130 gives index 2.
        int index = (int) (PaymentBarChart3DTapsKt.tapX(offset) / columnWidth);
        // Clamping keeps edge taps in range: x = 310 gives index 5, which is clamped to 4, and a
        // small negative x truncates to 0.
        PaymentDay paymentDay = (PaymentDay) days.get(RangesKt.coerceIn(index, 0, days.size() - 1));
        this.onDaySelected.invoke(paymentDay.getDay());
        return Unit.INSTANCE;
    }
}
