/*
 * Callback with two behaviours chosen by branch. Branch 0 runs the wrapped no-argument function,
 * and any other branch launches a camera permission request on the wrapped launcher.
 */
package app.capture;

import androidx.activity.compose.ManagedActivityResultLauncher;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PermissionAction implements Function0 {
    public final int branch;
    /**
     * Holds a Function0 for branch 0 and a ManagedActivityResultLauncher otherwise. A mismatch
     * fails at the cast in invoke.
     */
    public final Object target;

    public PermissionAction(Object target, int branch) {
        this.branch = branch;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        int branch = this.branch;
        Object object = this.target;
        switch (branch) {
            case 0:
                ((Function0)object).invoke();
                return unit;
            default:
                ((ManagedActivityResultLauncher)object).launch("android.permission.CAMERA");
                return unit;
        }
    }
}
