/*
 * Turns each transform-gesture callback into updates of three MutableFloatState values. The scale
 * is multiplied by the zoom factor and clamped, and the values OffsetParts gives for the pan are
 * added to the running offsets. ResetTransformAction writes the same states back to scale 1 and
 * zero offset. Both variant branches are identical.
 */
package app.ui.callbacks;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.ui.geometry.Offset;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.ranges.RangesKt;

public final class TransformGestureHandler implements Function4 {

    public final int variant;

    public final MutableFloatState scale;

    public final MutableFloatState offsetX;

    public final MutableFloatState offsetY;

    public TransformGestureHandler(MutableFloatState scale, MutableFloatState offsetX, MutableFloatState offsetY, int variant) {
        this.variant = variant;
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /** Applies zoom (kept between 1 and 5) and pan from a transform gesture. */
    @Override
    public final Object invoke(Object centroid, Object pan, Object zoom, Object rotation) {
        Unit unit = Unit.INSTANCE;
        switch (this.variant) {
            case 0: {
                Offset centroidOffset = (Offset) centroid;
                Offset panOffset = (Offset) pan;
                // The four boxed arguments are cast in order, so a different type in any slot
                // throws ClassCastException.
                float zoomFactor = (Float) zoom;
                ((Float) rotation).floatValue();
                // Zoom compounds on the current scale and is clamped afterwards. At scale 4, a
                // zoom of 1.5 gives 6, which is stored as 5. At scale 1.2, a zoom of 0.5 gives
                // 0.6, which is stored as 1.
                this.scale.setFloatValue(RangesKt.coerceIn(this.scale.getFloatValue() * zoomFactor, 1.0f, 5.0f));
                float currentX = this.offsetX.getFloatValue();
                // Offsets are neither clamped nor scaled by zoom here, so repeated drags
                // accumulate without limit.
                this.offsetX.setFloatValue(OffsetParts.x(panOffset) + currentX);
                float currentY = this.offsetY.getFloatValue();
                this.offsetY.setFloatValue(OffsetParts.y(panOffset) + currentY);
                return unit;
            }
            default: {
                Offset centroidOffset = (Offset) centroid;
                Offset panOffset = (Offset) pan;
                float zoomFactor = (Float) zoom;
                ((Float) rotation).floatValue();
                this.scale.setFloatValue(RangesKt.coerceIn(this.scale.getFloatValue() * zoomFactor, 1.0f, 5.0f));
                float currentX = this.offsetX.getFloatValue();
                this.offsetX.setFloatValue(OffsetParts.x(panOffset) + currentX);
                float currentY = this.offsetY.getFloatValue();
                this.offsetY.setFloatValue(OffsetParts.y(panOffset) + currentY);
                return unit;
            }
        }
    }
}
