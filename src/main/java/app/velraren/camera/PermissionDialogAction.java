/*
 * Runs one of several camera-permission dialog actions, chosen by actionId. The expected type of
 * target depends on that id.
 */
package app.velraren.camera;

import androidx.activity.compose.ManagedActivityResultLauncher;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PermissionDialogAction implements Function0 {
    public final int actionId;
    public final Object target;

    public PermissionDialogAction(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        int actionId = this.actionId;
        Object target = this.target;
        // Ids 0 and 1 expect target to be a MutableState and set it to false. Any other id expects
        // an activity result launcher and requests the camera permission, so a target of the wrong
        // type throws ClassCastException.
        switch (actionId) {
            case 0:
                ((MutableState) target).setValue(Boolean.FALSE);
                return unit;
            case 1:
                ((MutableState) target).setValue(Boolean.FALSE);
                return unit;
            default:
                ((ManagedActivityResultLauncher) target).launch("android.permission.CAMERA");
                return unit;
        }
    }
}
