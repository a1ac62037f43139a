/*
 * Each invocation sets the zoom-and-pan transform held in three MutableFloatState values back to
 * scale 1 and zero offset. Given the same states, this undoes what TransformGestureHandler
 * accumulates. Both branches make the same writes, so the variant does not change the result.
 */
package app.ui.callbacks;

import androidx.compose.runtime.MutableFloatState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResetTransformAction implements Function0 {

    public final int variant;

    public final MutableFloatState scale;

    public final MutableFloatState offsetX;

    public final MutableFloatState offsetY;

    public ResetTransformAction(MutableFloatState scale, MutableFloatState offsetX, MutableFloatState offsetY, int variant) {
        this.variant = variant;
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.variant) {
            case 0:
                // Scale 1 is also the lower bound that the gesture handler clamps to.
                this.scale.setFloatValue(1.0f);
                this.offsetX.setFloatValue(0.0f);
                this.offsetY.setFloatValue(0.0f);
                return unit;
            default:
                this.scale.setFloatValue(1.0f);
                this.offsetX.setFloatValue(0.0f);
                this.offsetY.setFloatValue(0.0f);
                return unit;
        }
    }
}
